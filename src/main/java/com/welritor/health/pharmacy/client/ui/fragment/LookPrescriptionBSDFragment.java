/*
 * Shows one prescription in a dialog. The fragment gets a doctor name, address and prescription id
 * as arguments, and once its activity is created it asks the server for the prescription by id,
 * sending the session token. Gson parses the JSON reply into a PrescriptionModule. The first DATA
 * entry fills the patient header, and its order number is encoded into a QR code bitmap off the
 * main thread. The GOODS list replaces the rows of a 12-column grid, while a failed request puts
 * in an error row whose retry runs the whole load again.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.PatientInfoBinding;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.PrescriptionModule;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.util.GsonStringAdapterFactory;
import com.welritor.health.pharmacy.client.scancode.encode.QRCodeEncoder;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseBSDFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.PrescriptionDrugAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.xsupport.chipslayoutmanager.util.log.AppLog;
import com.welritor.xsupport.ui.components.RefreshToast;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LookPrescriptionBSDFragment extends BaseBSDFragment {

  /**
   * Argument keys under which newInstance stores the three strings that onCreate reads back.
   */
  private static final String ARG_doctorname = "arg_doctorname";
  private static final String ARG_doctoraddress = "arg_doctoraddress";
  private static final String ARG_recipeid = "arg_recipeid";
  /**
   * Extra keys and values put on the intent given to QRCodeEncoder, describing plain text to be
   * encoded in QR code format.
   */
  private static final String ENCODE_INTENT_ACTION = "com.google.zxing.client.android.ENCODE";
  private static final String ENCODE_TYPE = "ENCODE_TYPE";
  private static final String ENCODE_TEXT_TYPE = "TEXT_TYPE";
  private static final String ENCODE_DATA = "ENCODE_DATA";
  private static final String ENCODE_FORMAT = "ENCODE_FORMAT";

  private PatientInfoBinding binding;
  private MultiTypeAdapter adapter;
  /**
   * Backing list shared by the adapter and the span lookup; it holds drug rows or an error row,
   * and each load clears it first.
   */
  private Items items = new Items();
  private final ProgressItem progressItem = new ProgressItem();
  private String doctorName;//医生姓名
  private String doctorAddress;
  private String recipeId;
  /**
   * Set through setListener; the end-close button calls its onResult with null.
   */
  private LookPrescriptionBSDFragment.DataCallback listener;
  /**
   * Gson with GsonStringAdapterFactory registered, used to map the server reply onto
   * PrescriptionModule.
   */
  Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonStringAdapterFactory()).create();

  /**
   * The strings go into the argument Bundle so that they come back in onCreate, even when the
   * system recreates the fragment.
   */
  public static LookPrescriptionBSDFragment newInstance(String doctorName, String doctorAddress, String recipeId) {
    LookPrescriptionBSDFragment fragment = new LookPrescriptionBSDFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ARG_doctorname, doctorName);
    bundle.putString(ARG_recipeid, recipeId);
    bundle.putString(ARG_doctoraddress, doctorAddress);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is read without a null check, so the fragment has to be created through
    // newInstance.
    doctorName = getArguments().getString(ARG_doctorname);
    doctorAddress = getArguments().getString(ARG_doctoraddress);
    recipeId = getArguments().getString(ARG_recipeid);
    AppLog.debug("devLookPrescriptionBSDFragment",doctorName);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a context no dialog can be built, so the base implementation is used.
    if (getContext() == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    // Phones get a BottomSheetDialog; tablets get a plain Dialog.
    if (!AndroidUtilities.isTablet()) {
      return new BottomSheetDialog(getContext());
    } else {
      return new Dialog(getContext());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_lookprescriptionbsd, container, false);
    /*初始化详细处方*/
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 12);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        Object model = items.get(position);
        if (model instanceof GridSpanConfig) {
          return ((GridSpanConfig) model).getSpanCount();
        }
        return 12;
      }
    });
    // Nested scrolling is turned off and the list takes no focus in touch mode, so it scrolls with
    // the surrounding sheet layout rather than by itself.
    binding.recycler.setNestedScrollingEnabled(false);
    binding.recycler.setFocusableInTouchMode(false);
    binding.recycler.setLayoutManager(layoutManager);
    adapter = new MultiTypeAdapter(items);
    // Each model class maps to one row binder; the error row's retry callback calls
    // loadPrescription again.
    adapter.register(PrescriptionModule.GOODSBean.class, new PrescriptionDrugAdapter());
    adapter.register(ProgressItem.class, new ProgressAdapter());
    adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> loadPrescription()));
    binding.recycler.setAdapter(adapter);
    /*初始化详细内容工作结束*/
    boolean isTablet = AndroidUtilities.isTablet();
    // Every item gets 10dp of space on its right and bottom and none on its left or top, on
    // tablets and phones alike.
    binding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = AndroidUtilities.dp(0);
        outRect.top = AndroidUtilities.dp(0);
        if (isTablet) {
          outRect.right = AndroidUtilities.dp(10);
          outRect.bottom = AndroidUtilities.dp(10);
        } else {
          outRect.right = AndroidUtilities.dp(10);
          outRect.bottom = AndroidUtilities.dp(10);
        }
      }
    });
    // tvClose dismisses the dialog; tvCloseEnd only reports to the listener, so setListener must
    // be called before that button can be tapped.
    binding.tvClose.setOnClickListener(v -> dismiss());
    binding.tvCloseEnd.setOnClickListener(v -> listener.onResult(null));
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Loading waits until here because loadPrescription uses adapter, which is only created in
    // onCreateView.
    loadPrescription();
  }
  /**
   * Clears the list, shows a loading toast and sends a request tagged with classGuid, with the
   * stored id under key ID and the session token attached. The delegate dismisses the toast, then
   * either passes the reply as text to showPrescription or shows a failure toast and replaces the
   * list with an error row.
   */
  private void loadPrescription() {
    items.clear();
    adapter.notifyDataSetChanged();
    RefreshToast.show(getContext());
      Map<String, Object> params = new HashMap<>();
      params.put("ID", recipeId);
      AppLog.debug("devRecipeidF", "处方id：" + recipeId);
      XProtocol xProtocol = new XProtocol(ApiConfig.getServerUrl(),ApiConfig.LOAD_PRESCRIB_BYID.getHandlerName(), ApiConfig.LOAD_PRESCRIB_BYID.getQueryType(),params) ;
      xProtocol.withToken(SessionManager.getInstance().getToken());
     XConnectionManager.getInstance().sendXRequest(classGuid, xProtocol, new XDelegate() {
      @Override
      public void run(JsonNode response, Exception error) {
        RefreshToast.dismiss();
        if (error == null) {
          // The JsonNode is turned back into a string so that Gson can map it onto
          // PrescriptionModule.
          String testPrescription = response.toString();
          showPrescription(testPrescription);
          AppLog.debug("devRecipeid",testPrescription);
        } else {
          Toast.makeText(getContext(), "获取处方信息失败", Toast.LENGTH_SHORT).show();
          showError(error.toString(), true);
        }
      }
    });
  }
  /**
   * An empty reply or a null parse result only shows the failure toast and leaves every view
   * unchanged.
   */
  private void showPrescription(String recipeInfo) {
    if (TextUtils.isEmpty(recipeInfo)) {
      Toast.makeText(getContext(), "获取处方信息失败", Toast.LENGTH_SHORT).show();
      return;
    }
    PrescriptionModule prescriptionModule= gson.fromJson(recipeInfo, PrescriptionModule.class);
    if (prescriptionModule==null){
      Toast.makeText(getContext(), "获取处方信息失败", Toast.LENGTH_SHORT).show();
      return;
    }
    // The doctor name and address come from the arguments, not from the reply; a blank address
    // falls back to a fixed title.
    binding.tvDoctorName.setText("医生：" + doctorName);
    binding.tvOrginName.setText(TextUtils.isEmpty(doctorAddress) ? "处方详情" : doctorAddress);
    // Only the first DATA entry is shown; with none, the patient fields and the QR image keep
    // their layout defaults.
    if (prescriptionModule.getDATA()!=null &&prescriptionModule.getDATA().size()>0) {
      PrescriptionModule.DATABean bean = prescriptionModule.getDATA().get(0);
      binding.tvName.setText("姓名：" + bean.getNAME());
      binding.tvSex.setText("性别：" + bean.getSEX());
      binding.tvAge.setText("年龄：" + bean.getAGE());
      // The department is the same fixed text whatever the reply holds.
      binding.tvKeshi.setText("科室：" + "全科");
      binding.tvKfdate.setText("开方日期：" + bean.getCREATEDATE());
      binding.tvDiagnosis.setText("初步诊断：" + bean.getDIAGNOSE());
      // Encoding runs on the computation scheduler and the bitmap is set on the main thread; an
      // encoding error yields null, which leaves the image as it was.
      RxObservable.just(bean.getORDERNO())
              .observeOn(Schedulers.computation())
              .map(new Func1<String, Bitmap>() {
                @Override
                public Bitmap call(String orderNo) {
                  Intent intent = new Intent(ENCODE_INTENT_ACTION);
                  intent.putExtra(ENCODE_TYPE, ENCODE_TEXT_TYPE);
                  intent.putExtra(ENCODE_DATA, orderNo);
                  intent.putExtra(ENCODE_FORMAT, BarcodeFormat.QR_CODE.toString());
                  // Pixel size equal to 100dp, used as the QR code width.
                  int qrcodeWidth = AndroidUtilities.dp(100);
                  try {
                    Bitmap qrcodeBitmap = new QRCodeEncoder(getActivity(), intent, qrcodeWidth, false).encodeAsBitmap();
                    return qrcodeBitmap;
                  } catch (WriterException e) {
                    e.printStackTrace();

                  }
                  return null;
                }
              })
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                  show(bitmap);
                }

                public void show(Bitmap bitmap) {
                  if (bitmap != null) {
                    binding.imgQrcode.setImageBitmap(bitmap);
                  }
                }
              });
    }
    // A non-null GOODS list replaces every row; without it the list stays as the load left it,
    // which is empty after its clear.
    if (prescriptionModule!=null&&prescriptionModule.getGOODS()!=null) {
      items.clear();
      items.addAll(prescriptionModule.getGOODS());
      adapter.notifyDataSetChanged();
    }
  }

  public void setListener(LookPrescriptionBSDFragment.DataCallback listener) {
    this.listener = listener;
  }
  /**
   * Adds an error row with a retry label, after the current rows when resetAdapter is false. The
   * adapter check lets this run before onCreateView has created the adapter.
   */
  public void showError(CharSequence message, boolean resetAdapter) {
    if (resetAdapter) {
      items.clear();
    }
    items.add(new ErrorMessageItem(message, "重试"));
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
  /**
   * Callback for the end-close button; in this fragment it is only ever given null.
   */
  public interface DataCallback {

    void onResult(Map data);

  }
}
