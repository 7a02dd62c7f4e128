/*
 * Turns a layout id plus the tag on an inflated root view into a new binding object, and turns
 * such a tag string back into its layout id. getDataBinder switches on the int id, then compares
 * the view's tag against the exact strings that id accepts and constructs the class paired with
 * the matching string. getLayoutId runs the same pairing in reverse. Both tables hold the same 79
 * tag strings, so a view carrying any tag that getLayoutId has a case for can be bound by passing
 * the id it returns to getDataBinder. No state is kept between calls and no call order is needed.
 * The overload taking an array of views never builds a binding.
 */
package android.databinding;

import android.view.View;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionBarBinding;
import com.welritor.health.pharmacy.client.binding.ActionBarListBinding;
import com.welritor.health.pharmacy.client.binding.ActionBarRecyclerBinding;
import com.welritor.health.pharmacy.client.binding.ActionBarRefreshListBindingA;
import com.welritor.health.pharmacy.client.binding.ActionBarRefreshListBindingB;
import com.welritor.health.pharmacy.client.binding.ActionBarRefreshListBindingC;
import com.welritor.health.pharmacy.client.binding.ActionBarWebViewBinding;
import com.welritor.health.pharmacy.client.binding.ActionButtonsBinding;
import com.welritor.health.pharmacy.client.binding.CheckBoxItemBinding;
import com.welritor.health.pharmacy.client.binding.ClientMemberPhoneBinding;
import com.welritor.health.pharmacy.client.binding.ContainerBinding;
import com.welritor.health.pharmacy.client.binding.DateSelectBinding;
import com.welritor.health.pharmacy.client.binding.DoctorCardBinding;
import com.welritor.health.pharmacy.client.binding.DoctorCommentBinding;
import com.welritor.health.pharmacy.client.binding.DoctorCommentLargeBinding;
import com.welritor.health.pharmacy.client.binding.DoctorCommentWideBinding;
import com.welritor.health.pharmacy.client.binding.DoctorDetailBinding;
import com.welritor.health.pharmacy.client.binding.DoctorListItemBinding;
import com.welritor.health.pharmacy.client.binding.DrugDosageBinding;
import com.welritor.health.pharmacy.client.binding.DrugDosageDetailBinding;
import com.welritor.health.pharmacy.client.binding.DrugItemBinding;
import com.welritor.health.pharmacy.client.binding.DrugSearchBinding;
import com.welritor.health.pharmacy.client.binding.DrugSearchHeaderBinding;
import com.welritor.health.pharmacy.client.binding.DrugSelectItemBinding;
import com.welritor.health.pharmacy.client.binding.FrameContainerBinding;
import com.welritor.health.pharmacy.client.binding.GoodFilterConditionBinding;
import com.welritor.health.pharmacy.client.binding.IllnessFormOneBinding;
import com.welritor.health.pharmacy.client.binding.IllnessFormThreeBinding;
import com.welritor.health.pharmacy.client.binding.IllnessFormTwoBinding;
import com.welritor.health.pharmacy.client.binding.MainNavigationPagerBinding;
import com.welritor.health.pharmacy.client.binding.MemberCardBinding;
import com.welritor.health.pharmacy.client.binding.MemberDetailBinding;
import com.welritor.health.pharmacy.client.binding.MemberListItemBinding;
import com.welritor.health.pharmacy.client.binding.MemberMenuBinding;
import com.welritor.health.pharmacy.client.binding.MemberMenuCopyBinding;
import com.welritor.health.pharmacy.client.binding.NameHintBinding;
import com.welritor.health.pharmacy.client.binding.OrderSearchFirstBinding;
import com.welritor.health.pharmacy.client.binding.OrderSearchSecondBinding;
import com.welritor.health.pharmacy.client.binding.OrderSearchThirdBinding;
import com.welritor.health.pharmacy.client.binding.PatientFormOneBinding;
import com.welritor.health.pharmacy.client.binding.PatientFormThreeBinding;
import com.welritor.health.pharmacy.client.binding.PatientFormTwoBinding;
import com.welritor.health.pharmacy.client.binding.PatientInfoBinding;
import com.welritor.health.pharmacy.client.binding.PrescribImageBinding;
import com.welritor.health.pharmacy.client.binding.PrescribImageItemBinding;
import com.welritor.health.pharmacy.client.binding.PrescribUploadBinding;
import com.welritor.health.pharmacy.client.binding.PrescriptionItemBinding;
import com.welritor.health.pharmacy.client.binding.QuantityInputBinding;
import com.welritor.health.pharmacy.client.binding.QuantityStepperBinding;
import com.welritor.health.pharmacy.client.binding.QueueItemAvatarBinding;
import com.welritor.health.pharmacy.client.binding.QueueItemBinding;
import com.welritor.health.pharmacy.client.binding.QueueItemCopyBinding;
import com.welritor.health.pharmacy.client.binding.QueueItemPlainBinding;
import com.welritor.health.pharmacy.client.binding.RecyclerFrameBinding;
import com.welritor.health.pharmacy.client.binding.RightTabPagerBinding;
import com.welritor.health.pharmacy.client.binding.RightTabPagerBindingB;
import com.welritor.health.pharmacy.client.binding.RtcCallAvatarBinding;
import com.welritor.health.pharmacy.client.binding.RtcCallRightBinding;
import com.welritor.health.pharmacy.client.binding.RtcCallRightCopyBinding;
import com.welritor.health.pharmacy.client.binding.SearchActionBinding;
import com.welritor.health.pharmacy.client.binding.SearchListBinding;
import com.welritor.health.pharmacy.client.binding.SearchRecyclerBinding;
import com.welritor.health.pharmacy.client.binding.SelectMemberBinding;
import com.welritor.health.pharmacy.client.binding.SelectYsBinding;
import com.welritor.health.pharmacy.client.binding.SelectableItemBinding;
import com.welritor.health.pharmacy.client.binding.SendBarLinearBinding;
import com.welritor.health.pharmacy.client.binding.SendBarRelativeBinding;
import com.welritor.health.pharmacy.client.binding.SimpleTextBinding;
import com.welritor.health.pharmacy.client.binding.SingleLayoutBinding;
import com.welritor.health.pharmacy.client.binding.SingleTextBinding;
import com.welritor.health.pharmacy.client.binding.TabPagerBinding;
import com.welritor.health.pharmacy.client.binding.TagFlowBinding;
import com.welritor.health.pharmacy.client.binding.TrtcVideoBinding;
import com.welritor.health.pharmacy.client.binding.TwoTextBinding;
import com.welritor.health.pharmacy.client.binding.UploadPrescribImageBinding;
import com.welritor.health.pharmacy.client.binding.UploadPrescribUseBinding;
import com.welritor.health.pharmacy.client.binding.WelcomeAltBinding;
import com.welritor.health.pharmacy.client.binding.WelcomeBinding;
import com.welritor.health.pharmacy.client.binding.WelcomeLargeBinding;

/**
 * Overrides three methods of the data binding library's DataBinderMapper with fixed switch tables.
 * Adding or renaming a layout variant means changing both the matching case in the single-view
 * getDataBinder and the tag entry in getLayoutId. If only one of them changes, a tag that
 * getLayoutId resolves can reach getDataBinder and throw.
 */
class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The class has no fields, so every result depends only on the arguments of the call that
     * produced it.
     */
    public DataBinderMapperImpl() {
    }

    /**
     * Each successful call constructs a fresh binding and nothing is cached, so two calls with the
     * same view and id build two separate objects. There are three possible outcomes: a binding,
     * null for a layout id with no case, or an exception when a known id comes with a null or
     * unmatched tag. A null view fails with NullPointerException at getTag, but only for an id
     * that has a case, because getTag is called inside each case.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Dispatch uses the int id first, so the tag is never read for an id outside the cases
        // below. Within a case, the tag only chooses among the variants of that one layout. Java
        // rejects duplicate case labels, so each layout id has exactly one block.
        switch(layoutId) {
            case R.layout.activity_doctor_comment:
                {
                    // The tag is read as a plain Object with no cast, so a tag of any type reaches
                    // the comparisons below instead of failing with ClassCastException at this
                    // point.
                    final Object tag = view.getTag();
                    // A missing tag is rejected with a plain RuntimeException before any
                    // comparison, while a wrong tag gets IllegalArgumentException.
                    // IllegalArgumentException extends RuntimeException, so a single catch of
                    // RuntimeException covers both failures.
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    // Each branch uses literal.equals(tag), so a tag that is not a String never
                    // matches and ends at the IllegalArgumentException below. The tags within a
                    // case are distinct exact strings, so the order of the three checks does not
                    // change the result. For example, "layout-large/activity_doctor_comment_0"
                    // yields DoctorCommentLargeBinding whichever check runs first.
                    if("layout-w900dp/activity_doctor_comment_0".equals(tag)) {
                        // The concrete class returned for one layout id differs per tag. Code that
                        // expects one of DoctorCommentBinding, DoctorCommentLargeBinding or
                        // DoctorCommentWideBinding must cope with the other two on a device that
                        // picked another folder.
                        return new DoctorCommentWideBinding(component, view);
                    }
                    // The plain "layout/" prefix is one of three accepted forms here, and none of
                    // them is a default. A tag that merely resembles it still ends at the
                    // exception below.
                    if("layout/activity_doctor_comment_0".equals(tag)) {
                        return new DoctorCommentBinding(component, view);
                    }
                    if("layout-large/activity_doctor_comment_0".equals(tag)) {
                        return new DoctorCommentLargeBinding(component, view);
                    }
                    // Reached when the tag is non-null but equals none of the three strings. For
                    // example, "layout/activity_doctor_info_0" passed with this id throws, even
                    // though getLayoutId recognises that string. String concatenation calls the
                    // tag's toString to build the message.
                    throw new IllegalArgumentException("The tag for activity_doctor_comment is invalid. Received: " + tag);
                }
            // The tag picks the class: the layout-large form gives DoctorCardBinding, the plain
            // form gives DoctorDetailBinding and the layout-w900dp form gives
            // DoctorListItemBinding. The returned type therefore cannot be known from the id
            // alone.
            case R.layout.activity_doctor_info:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-large/activity_doctor_info_0".equals(tag)) {
                        return new DoctorCardBinding(component, view);
                    }
                    if("layout/activity_doctor_info_0".equals(tag)) {
                        return new DoctorDetailBinding(component, view);
                    }
                    if("layout-w900dp/activity_doctor_info_0".equals(tag)) {
                        return new DoctorListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_doctor_info is invalid. Received: " + tag);
                }
            // This single-variant layout accepts only its plain tag.
            // "layout-large/activity_inquisition3_0" falls through to the exception, because no
            // other prefix is listed and getLayoutId has no case for it either.
            case R.layout.activity_inquisition3:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_inquisition3_0".equals(tag)) {
                        return new SingleLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_inquisition3 is invalid. Received: " + tag);
                }
            // Only the plain form is accepted. The tag must carry the full name including the "_0"
            // suffix, since the comparison is full string equality.
            case R.layout.activity_layout_client_member_phone:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_layout_client_member_phone_0".equals(tag)) {
                        return new ClientMemberPhoneBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_layout_client_member_phone is invalid. Received: " + tag);
                }
            // The three forms give three different classes: layout-w900dp gives
            // MemberMenuCopyBinding, layout-large gives MemberMenuBinding and plain gives
            // MainNavigationPagerBinding. A caller that casts the result to one of these gets
            // ClassCastException whenever the view carries one of the other two tags.
            case R.layout.activity_layout_home:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/activity_layout_home_0".equals(tag)) {
                        return new MemberMenuCopyBinding(component, view);
                    }
                    if("layout-large/activity_layout_home_0".equals(tag)) {
                        return new MemberMenuBinding(component, view);
                    }
                    if("layout/activity_layout_home_0".equals(tag)) {
                        return new MainNavigationPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_layout_home is invalid. Received: " + tag);
                }
            // The layout-large form gives OrderSearchSecondBinding, the plain form gives
            // OrderSearchFirstBinding and the layout-w900dp form gives OrderSearchThirdBinding.
            // The checks appear in that order rather than by class name, and that order does not
            // affect which tag wins.
            case R.layout.activity_out_prescrib:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-large/activity_out_prescrib_0".equals(tag)) {
                        return new OrderSearchSecondBinding(component, view);
                    }
                    if("layout/activity_out_prescrib_0".equals(tag)) {
                        return new OrderSearchFirstBinding(component, view);
                    }
                    if("layout-w900dp/activity_out_prescrib_0".equals(tag)) {
                        return new OrderSearchThirdBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_out_prescrib is invalid. Received: " + tag);
                }
            // The layout-large form gives RtcCallRightBinding, the layout-w900dp form gives
            // RtcCallRightCopyBinding and the plain form gives RtcCallAvatarBinding. For example,
            // a view tagged "layout/activity_pharmacist_consultation_0" gets RtcCallAvatarBinding.
            case R.layout.activity_pharmacist_consultation:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-large/activity_pharmacist_consultation_0".equals(tag)) {
                        return new RtcCallRightBinding(component, view);
                    }
                    if("layout-w900dp/activity_pharmacist_consultation_0".equals(tag)) {
                        return new RtcCallRightCopyBinding(component, view);
                    }
                    if("layout/activity_pharmacist_consultation_0".equals(tag)) {
                        return new RtcCallAvatarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pharmacist_consultation is invalid. Received: " + tag);
                }
            // The layout-w900dp form gives ActionBarBinding, the plain form gives
            // SendBarRelativeBinding and the layout-large form gives SendBarLinearBinding. The
            // same id can thus yield classes with no shared type below ViewDataBinding that this
            // code relies on.
            case R.layout.activity_pharmacistcon_info:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/activity_pharmacistcon_info_0".equals(tag)) {
                        return new ActionBarBinding(component, view);
                    }
                    if("layout/activity_pharmacistcon_info_0".equals(tag)) {
                        return new SendBarRelativeBinding(component, view);
                    }
                    if("layout-large/activity_pharmacistcon_info_0".equals(tag)) {
                        return new SendBarLinearBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pharmacistcon_info is invalid. Received: " + tag);
                }
            // Unlike the similarly named info layout just above, this one accepts only the plain
            // tag. The shared start "layout/activity_pharmacistcon_" on its own matches nothing,
            // because every check compares whole strings.
            case R.layout.activity_pharmacistcon_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_pharmacistcon_list_0".equals(tag)) {
                        return new ActionBarRecyclerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pharmacistcon_list is invalid. Received: " + tag);
                }
            // The layout-large form gives ActionBarRefreshListBindingB, the layout-w900dp form
            // gives ActionBarRefreshListBindingC and the plain form gives
            // ActionBarRefreshListBindingA. The letter in each class name does not follow the
            // order of the checks.
            case R.layout.activity_presc_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-large/activity_presc_list_0".equals(tag)) {
                        return new ActionBarRefreshListBindingB(component, view);
                    }
                    if("layout-w900dp/activity_presc_list_0".equals(tag)) {
                        return new ActionBarRefreshListBindingC(component, view);
                    }
                    if("layout/activity_presc_list_0".equals(tag)) {
                        return new ActionBarRefreshListBindingA(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_presc_list is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. Any prefixed form of activity_prescrib_desc ends in
            // the IllegalArgumentException.
            case R.layout.activity_prescrib_desc:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_prescrib_desc_0".equals(tag)) {
                        return new ActionBarWebViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_prescrib_desc is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields FrameContainerBinding.
            case R.layout.activity_test_input:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_test_input_0".equals(tag)) {
                        return new FrameContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_test_input is invalid. Received: " + tag);
                }
            // This layout has exactly two accepted forms, plain and layout-large. The tag
            // "layout-w900dp/activity_upload_prescrib_0" throws below, and getLayoutId returns 0
            // for it, so both tables agree it is unknown.
            case R.layout.activity_upload_prescrib:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_upload_prescrib_0".equals(tag)) {
                        return new PrescribUploadBinding(component, view);
                    }
                    if("layout-large/activity_upload_prescrib_0".equals(tag)) {
                        return new PrescribImageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_upload_prescrib is invalid. Received: " + tag);
                }
            // This is a separate id from activity_upload_prescrib despite the shared prefix, and
            // its tags end in "_tem_0". All three forms are accepted: layout-w900dp gives
            // RightTabPagerBindingB, plain gives TabPagerBinding and layout-large gives
            // RightTabPagerBinding.
            case R.layout.activity_upload_prescrib_tem:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/activity_upload_prescrib_tem_0".equals(tag)) {
                        return new RightTabPagerBindingB(component, view);
                    }
                    if("layout/activity_upload_prescrib_tem_0".equals(tag)) {
                        return new TabPagerBinding(component, view);
                    }
                    if("layout-large/activity_upload_prescrib_tem_0".equals(tag)) {
                        return new RightTabPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_upload_prescrib_tem is invalid. Received: " + tag);
                }
            // The plain form gives WelcomeBinding, layout-w900dp gives WelcomeAltBinding and
            // layout-large gives WelcomeLargeBinding. A view tagged
            // "layout-large/activity_welcome_0" therefore gets WelcomeLargeBinding.
            case R.layout.activity_welcome:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/activity_welcome_0".equals(tag)) {
                        return new WelcomeBinding(component, view);
                    }
                    if("layout-w900dp/activity_welcome_0".equals(tag)) {
                        return new WelcomeAltBinding(component, view);
                    }
                    if("layout-large/activity_welcome_0".equals(tag)) {
                        return new WelcomeLargeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. The tag of the "_edit" layout below is a different
            // string and throws here.
            case R.layout.cell_addition_subtraction:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/cell_addition_subtraction_0".equals(tag)) {
                        return new QuantityStepperBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cell_addition_subtraction is invalid. Received: " + tag);
                }
            // This is a distinct id from cell_addition_subtraction. Passing
            // "layout/cell_addition_subtraction_0" with this id throws, because equality, not
            // prefix matching, decides.
            case R.layout.cell_addition_subtraction_edit:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/cell_addition_subtraction_edit_0".equals(tag)) {
                        return new QuantityInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cell_addition_subtraction_edit is invalid. Received: " + tag);
                }
            // Single plain variant, yielding ContainerBinding.
            case R.layout.cell_arrow_druguse:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/cell_arrow_druguse_0".equals(tag)) {
                        return new ContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cell_arrow_druguse is invalid. Received: " + tag);
                }
            // The plain form gives PatientFormOneBinding, layout-large gives PatientFormTwoBinding
            // and layout-w900dp gives PatientFormThreeBinding. Here the check order happens to
            // follow the class names.
            case R.layout.fragment_amin_memberinfo:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_amin_memberinfo_0".equals(tag)) {
                        return new PatientFormOneBinding(component, view);
                    }
                    if("layout-large/fragment_amin_memberinfo_0".equals(tag)) {
                        return new PatientFormTwoBinding(component, view);
                    }
                    if("layout-w900dp/fragment_amin_memberinfo_0".equals(tag)) {
                        return new PatientFormThreeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_amin_memberinfo is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields ActionButtonsBinding.
            case R.layout.fragment_amin_presc:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_amin_presc_0".equals(tag)) {
                        return new ActionButtonsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_amin_presc is invalid. Received: " + tag);
                }
            // The layout-w900dp form gives IllnessFormThreeBinding, the plain form gives
            // IllnessFormOneBinding and the layout-large form gives IllnessFormTwoBinding. The
            // same three prefixes appear as in fragment_amin_memberinfo above, but the checks run
            // in a different order.
            case R.layout.fragment_amin_zhusu:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/fragment_amin_zhusu_0".equals(tag)) {
                        return new IllnessFormThreeBinding(component, view);
                    }
                    if("layout/fragment_amin_zhusu_0".equals(tag)) {
                        return new IllnessFormOneBinding(component, view);
                    }
                    if("layout-large/fragment_amin_zhusu_0".equals(tag)) {
                        return new IllnessFormTwoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_amin_zhusu is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields SearchActionBinding.
            case R.layout.fragment_aminpresc_edituse:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_aminpresc_edituse_0".equals(tag)) {
                        return new SearchActionBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_aminpresc_edituse is invalid. Received: " + tag);
                }
            // Single plain variant, yielding GoodFilterConditionBinding.
            case R.layout.fragment_good_filter_condition:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_good_filter_condition_0".equals(tag)) {
                        return new GoodFilterConditionBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_good_filter_condition is invalid. Received: " + tag);
                }
            // Only "layout/fragment_home_0" matches. The tags of activity_layout_home are separate
            // strings under a different id and are never compared here.
            case R.layout.fragment_home:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_home_0".equals(tag)) {
                        return new SelectMemberBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
            // Single plain variant, yielding PatientInfoBinding.
            case R.layout.fragment_lookprescriptionbsd:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_lookprescriptionbsd_0".equals(tag)) {
                        return new PatientInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_lookprescriptionbsd is invalid. Received: " + tag);
                }
            // The layout-w900dp form gives MemberDetailBinding, the layout-large form gives
            // MemberListItemBinding and the plain form gives MemberCardBinding.
            case R.layout.fragment_pharmacist_info:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/fragment_pharmacist_info_0".equals(tag)) {
                        return new MemberDetailBinding(component, view);
                    }
                    if("layout-large/fragment_pharmacist_info_0".equals(tag)) {
                        return new MemberListItemBinding(component, view);
                    }
                    if("layout/fragment_pharmacist_info_0".equals(tag)) {
                        return new MemberCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pharmacist_info is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields SelectYsBinding.
            case R.layout.fragment_prescrib_filter:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_prescrib_filter_0".equals(tag)) {
                        return new SelectYsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_prescrib_filter is invalid. Received: " + tag);
                }
            // Single plain variant, yielding TrtcVideoBinding.
            case R.layout.fragment_rtcroom:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_rtcroom_0".equals(tag)) {
                        return new TrtcVideoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_rtcroom is invalid. Received: " + tag);
                }
            // fragment_search_drug and fragment_search_drug_big below are separate ids with
            // separate single tags. "layout/fragment_search_drug_big_0" sent with this id throws
            // rather than matching by prefix.
            case R.layout.fragment_search_drug:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_search_drug_0".equals(tag)) {
                        return new DrugSearchHeaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_drug is invalid. Received: " + tag);
                }
            // The "_big" layout accepts only its own plain tag. It yields DrugSearchBinding, a
            // different class from the DrugSearchHeaderBinding returned for the shorter name.
            case R.layout.fragment_search_drug_big:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_search_drug_big_0".equals(tag)) {
                        return new DrugSearchBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_drug_big is invalid. Received: " + tag);
                }
            // Two forms are accepted, as with activity_upload_prescrib: plain gives
            // UploadPrescribImageBinding and layout-large gives PrescribImageItemBinding. A
            // layout-w900dp tag throws.
            case R.layout.fragment_upload_prescrib_image:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_upload_prescrib_image_0".equals(tag)) {
                        return new UploadPrescribImageBinding(component, view);
                    }
                    if("layout-large/fragment_upload_prescrib_image_0".equals(tag)) {
                        return new PrescribImageItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_upload_prescrib_image is invalid. Received: " + tag);
                }
            // Single plain variant, yielding UploadPrescribUseBinding.
            case R.layout.fragment_uploadprescrib_use:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/fragment_uploadprescrib_use_0".equals(tag)) {
                        return new UploadPrescribUseBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_uploadprescrib_use is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields CheckBoxItemBinding.
            case R.layout.item_common_check:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_common_check_0".equals(tag)) {
                        return new CheckBoxItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_common_check is invalid. Received: " + tag);
                }
            // This is a separate id from item_drug_search_big below. Each of the two accepts only
            // its own plain tag.
            case R.layout.item_drug_search:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_drug_search_0".equals(tag)) {
                        return new DrugSelectItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_drug_search is invalid. Received: " + tag);
                }
            // Single plain variant, yielding DrugItemBinding.
            case R.layout.item_drug_search_big:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_drug_search_big_0".equals(tag)) {
                        return new DrugItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_drug_search_big is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields DrugDosageDetailBinding, while the "_big"
            // id below yields DrugDosageBinding.
            case R.layout.item_drug_use:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_drug_use_0".equals(tag)) {
                        return new DrugDosageDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_drug_use is invalid. Received: " + tag);
                }
            // Single plain variant, yielding DrugDosageBinding.
            case R.layout.item_drug_use_big:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_drug_use_big_0".equals(tag)) {
                        return new DrugDosageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_drug_use_big is invalid. Received: " + tag);
                }
            // The layout-w900dp form gives QueueItemPlainBinding, layout-large gives
            // QueueItemCopyBinding and plain gives QueueItemAvatarBinding. The tag
            // "layout/item_oldoctor_list_1_0" equals none of these strings, so it throws here
            // instead of being read as a variant of this layout.
            case R.layout.item_oldoctor_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout-w900dp/item_oldoctor_list_0".equals(tag)) {
                        return new QueueItemPlainBinding(component, view);
                    }
                    if("layout-large/item_oldoctor_list_0".equals(tag)) {
                        return new QueueItemCopyBinding(component, view);
                    }
                    if("layout/item_oldoctor_list_0".equals(tag)) {
                        return new QueueItemAvatarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_oldoctor_list is invalid. Received: " + tag);
                }
            // This is its own id with one plain tag, "layout/item_oldoctor_list_1_0", yielding
            // QueueItemBinding. The "_1" sits before the "_0" suffix, so it does not clash with
            // the item_oldoctor_list tags.
            case R.layout.item_oldoctor_list_1:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_oldoctor_list_1_0".equals(tag)) {
                        return new QueueItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_oldoctor_list_1 is invalid. Received: " + tag);
                }
            // Single plain variant, yielding PrescriptionItemBinding.
            case R.layout.item_out_prescrib:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_out_prescrib_0".equals(tag)) {
                        return new PrescriptionItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_out_prescrib is invalid. Received: " + tag);
                }
            // This is a different id from popup_list further down. Each of the two accepts only
            // its own exact tag, so "layout/popup_list_0" throws here.
            case R.layout.item_popup_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_popup_list_0".equals(tag)) {
                        return new SimpleTextBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_popup_list is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields TwoTextBinding.
            case R.layout.item_prescri_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/item_prescri_list_0".equals(tag)) {
                        return new TwoTextBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_prescri_list is invalid. Received: " + tag);
                }
            // Single plain variant, yielding SearchListBinding.
            case R.layout.layout_filter_ys:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_filter_ys_0".equals(tag)) {
                        return new SearchListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_filter_ys is invalid. Received: " + tag);
                }
            // Only the plain tag is accepted. It yields ActionBarListBinding, a different class
            // from the one returned for activity_out_prescrib.
            case R.layout.layout_out_prescrib:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_out_prescrib_0".equals(tag)) {
                        return new ActionBarListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_out_prescrib is invalid. Received: " + tag);
                }
            // This is the first of five layout_prescrib_filter_* ids. Each accepts one plain tag
            // and yields its own class, so their tags cannot be swapped between ids.
            case R.layout.layout_prescrib_filter_data_select:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_prescrib_filter_data_select_0".equals(tag)) {
                        return new SelectableItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_prescrib_filter_data_select is invalid. Received: " + tag);
                }
            // Single plain variant, yielding DateSelectBinding.
            case R.layout.layout_prescrib_filter_date:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_prescrib_filter_date_0".equals(tag)) {
                        return new DateSelectBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_prescrib_filter_date is invalid. Received: " + tag);
                }
            // Single plain variant, yielding TagFlowBinding.
            case R.layout.layout_prescrib_filter_select:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_prescrib_filter_select_0".equals(tag)) {
                        return new TagFlowBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_prescrib_filter_select is invalid. Received: " + tag);
                }
            // Single plain variant, yielding NameHintBinding.
            case R.layout.layout_prescrib_filter_text:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_prescrib_filter_text_0".equals(tag)) {
                        return new NameHintBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_prescrib_filter_text is invalid. Received: " + tag);
                }
            // Single plain variant, yielding SingleTextBinding.
            case R.layout.layout_prescrib_filter_title:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/layout_prescrib_filter_title_0".equals(tag)) {
                        return new SingleTextBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_prescrib_filter_title is invalid. Received: " + tag);
                }
            // Only "layout/popup_list_0" matches, yielding RecyclerFrameBinding.
            case R.layout.popup_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/popup_list_0".equals(tag)) {
                        return new RecyclerFrameBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_list is invalid. Received: " + tag);
                }
            // This is the last case. Its single plain tag yields SearchRecyclerBinding.
            case R.layout.popup_search_list:
                {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if("layout/popup_search_list_0".equals(tag)) {
                        return new SearchRecyclerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_search_list is invalid. Received: " + tag);
                }
        }
        // Reached only when layoutId matches no case, and the view is never touched on this path.
        // A known id with a bad tag always throws, while an unknown id returns null, so a caller
        // can tell the two situations apart.
        return null;
    }

    /**
     * Maps a tag string to the layout id that accepts it, using exact, case-sensitive matching.
     * Several tags can map to one id: "layout/activity_welcome_0",
     * "layout-large/activity_welcome_0" and "layout-w900dp/activity_welcome_0" all return the
     * activity_welcome id. A result of 0 means not found.
     */
    @Override
    public int getLayoutId(String tag) {
        // In Java a switch on a null String throws NullPointerException, so null is turned into
        // the same 0 result as an unknown tag before the switch runs.
        if (tag == null) {
            return 0;
        }
        // The string switch compares by hashCode and then equals, so the order of the cases has no
        // effect on the result and only exact matches count. "Layout/item_out_prescrib_0", or the
        // correct tag with a trailing space, returns 0.
        switch(tag) {
            // Round trip example: this tag returns the item_out_prescrib id, and getDataBinder
            // given that id and a view tagged with the same string builds PrescriptionItemBinding.
            case "layout/item_out_prescrib_0":
                return R.layout.item_out_prescrib;
            case "layout/item_drug_search_0":
                return R.layout.item_drug_search;
            // The prefix is dropped in this direction. This case and the "layout/" and
            // "layout-large/" forms of activity_pharmacistcon_info further down all return the
            // same id, so getDataBinder must read the view's tag again to choose among three
            // classes.
            case "layout-w900dp/activity_pharmacistcon_info_0":
                return R.layout.activity_pharmacistcon_info;
            case "layout/item_oldoctor_list_0":
                return R.layout.item_oldoctor_list;
            case "layout/fragment_search_drug_big_0":
                return R.layout.fragment_search_drug_big;
            // This is one of three tags for activity_doctor_info. The others,
            // "layout-w900dp/activity_doctor_info_0" and "layout/activity_doctor_info_0", appear
            // further down and return the same id.
            case "layout-large/activity_doctor_info_0":
                return R.layout.activity_doctor_info;
            case "layout/activity_doctor_comment_0":
                return R.layout.activity_doctor_comment;
            case "layout-w900dp/activity_pharmacist_consultation_0":
                return R.layout.activity_pharmacist_consultation;
            case "layout/fragment_amin_presc_0":
                return R.layout.fragment_amin_presc;
            case "layout/fragment_amin_zhusu_0":
                return R.layout.fragment_amin_zhusu;
            case "layout/item_drug_use_0":
                return R.layout.item_drug_use;
            case "layout-w900dp/activity_presc_list_0":
                return R.layout.activity_presc_list;
            case "layout/activity_layout_client_member_phone_0":
                return R.layout.activity_layout_client_member_phone;
            case "layout/layout_prescrib_filter_date_0":
                return R.layout.layout_prescrib_filter_date;
            // This is the plain form of the "_tem" layout. It returns a different id from
            // "layout/activity_upload_prescrib_0", which appears near the end.
            case "layout/activity_upload_prescrib_tem_0":
                return R.layout.activity_upload_prescrib_tem;
            case "layout-large/fragment_pharmacist_info_0":
                return R.layout.fragment_pharmacist_info;
            case "layout/activity_pharmacist_consultation_0":
                return R.layout.activity_pharmacist_consultation;
            case "layout-w900dp/fragment_amin_memberinfo_0":
                return R.layout.fragment_amin_memberinfo;
            case "layout/fragment_search_drug_0":
                return R.layout.fragment_search_drug;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout-w900dp/activity_doctor_info_0":
                return R.layout.activity_doctor_info;
            // Only the plain and layout-large forms of fragment_upload_prescrib_image appear in
            // this table. They match the two variants getDataBinder accepts for that id.
            case "layout-large/fragment_upload_prescrib_image_0":
                return R.layout.fragment_upload_prescrib_image;
            case "layout/cell_addition_subtraction_0":
                return R.layout.cell_addition_subtraction;
            case "layout/popup_list_0":
                return R.layout.popup_list;
            case "layout-w900dp/activity_welcome_0":
                return R.layout.activity_welcome;
            case "layout/cell_addition_subtraction_edit_0":
                return R.layout.cell_addition_subtraction_edit;
            case "layout-large/activity_upload_prescrib_tem_0":
                return R.layout.activity_upload_prescrib_tem;
            case "layout/layout_prescrib_filter_text_0":
                return R.layout.layout_prescrib_filter_text;
            case "layout/fragment_aminpresc_edituse_0":
                return R.layout.fragment_aminpresc_edituse;
            case "layout/layout_prescrib_filter_title_0":
                return R.layout.layout_prescrib_filter_title;
            case "layout/activity_doctor_info_0":
                return R.layout.activity_doctor_info;
            case "layout/layout_prescrib_filter_data_select_0":
                return R.layout.layout_prescrib_filter_data_select;
            case "layout-large/activity_pharmacist_consultation_0":
                return R.layout.activity_pharmacist_consultation;
            case "layout/popup_search_list_0":
                return R.layout.popup_search_list;
            case "layout-large/activity_doctor_comment_0":
                return R.layout.activity_doctor_comment;
            case "layout/layout_prescrib_filter_select_0":
                return R.layout.layout_prescrib_filter_select;
            case "layout/item_prescri_list_0":
                return R.layout.item_prescri_list;
            case "layout-large/activity_layout_home_0":
                return R.layout.activity_layout_home;
            case "layout-large/activity_welcome_0":
                return R.layout.activity_welcome;
            case "layout/layout_out_prescrib_0":
                return R.layout.layout_out_prescrib;
            case "layout-large/fragment_amin_memberinfo_0":
                return R.layout.fragment_amin_memberinfo;
            case "layout/fragment_uploadprescrib_use_0":
                return R.layout.fragment_uploadprescrib_use;
            case "layout/item_drug_use_big_0":
                return R.layout.item_drug_use_big;
            case "layout/activity_test_input_0":
                return R.layout.activity_test_input;
            case "layout/fragment_prescrib_filter_0":
                return R.layout.fragment_prescrib_filter;
            // All three item_oldoctor_list forms are spread through this switch, which is harmless
            // since case order has no effect. "layout-large/item_oldoctor_list_1_0" has no case
            // and returns 0.
            case "layout-large/item_oldoctor_list_0":
                return R.layout.item_oldoctor_list;
            case "layout/fragment_rtcroom_0":
                return R.layout.fragment_rtcroom;
            case "layout/activity_presc_list_0":
                return R.layout.activity_presc_list;
            case "layout-large/fragment_amin_zhusu_0":
                return R.layout.fragment_amin_zhusu;
            case "layout/fragment_pharmacist_info_0":
                return R.layout.fragment_pharmacist_info;
            case "layout/activity_inquisition3_0":
                return R.layout.activity_inquisition3;
            case "layout/fragment_lookprescriptionbsd_0":
                return R.layout.fragment_lookprescriptionbsd;
            case "layout-w900dp/activity_layout_home_0":
                return R.layout.activity_layout_home;
            case "layout/item_drug_search_big_0":
                return R.layout.item_drug_search_big;
            case "layout-w900dp/activity_upload_prescrib_tem_0":
                return R.layout.activity_upload_prescrib_tem;
            // Like fragment_upload_prescrib_image, activity_upload_prescrib has only its plain and
            // layout-large forms here. Its layout-w900dp form falls to the default.
            case "layout-large/activity_upload_prescrib_0":
                return R.layout.activity_upload_prescrib;
            case "layout-w900dp/activity_doctor_comment_0":
                return R.layout.activity_doctor_comment;
            case "layout/layout_filter_ys_0":
                return R.layout.layout_filter_ys;
            // The "_1" layout has a single tag that returns its own id, separate from the three
            // item_oldoctor_list tags.
            case "layout/item_oldoctor_list_1_0":
                return R.layout.item_oldoctor_list_1;
            case "layout/activity_layout_home_0":
                return R.layout.activity_layout_home;
            case "layout/fragment_good_filter_condition_0":
                return R.layout.fragment_good_filter_condition;
            case "layout/activity_pharmacistcon_info_0":
                return R.layout.activity_pharmacistcon_info;
            case "layout-large/activity_pharmacistcon_info_0":
                return R.layout.activity_pharmacistcon_info;
            case "layout/activity_welcome_0":
                return R.layout.activity_welcome;
            case "layout/activity_pharmacistcon_list_0":
                return R.layout.activity_pharmacistcon_list;
            case "layout-w900dp/item_oldoctor_list_0":
                return R.layout.item_oldoctor_list;
            case "layout/item_common_check_0":
                return R.layout.item_common_check;
            case "layout/cell_arrow_druguse_0":
                return R.layout.cell_arrow_druguse;
            case "layout-w900dp/fragment_amin_zhusu_0":
                return R.layout.fragment_amin_zhusu;
            case "layout/fragment_upload_prescrib_image_0":
                return R.layout.fragment_upload_prescrib_image;
            case "layout/fragment_amin_memberinfo_0":
                return R.layout.fragment_amin_memberinfo;
            case "layout/activity_prescrib_desc_0":
                return R.layout.activity_prescrib_desc;
            case "layout-w900dp/activity_out_prescrib_0":
                return R.layout.activity_out_prescrib;
            case "layout/activity_out_prescrib_0":
                return R.layout.activity_out_prescrib;
            case "layout-large/activity_presc_list_0":
                return R.layout.activity_presc_list;
            case "layout/item_popup_list_0":
                return R.layout.item_popup_list;
            case "layout-large/activity_out_prescrib_0":
                return R.layout.activity_out_prescrib;
            case "layout/activity_upload_prescrib_0":
                return R.layout.activity_upload_prescrib;
            case "layout-w900dp/fragment_pharmacist_info_0":
                return R.layout.fragment_pharmacist_info;
            // A non-null tag that matches no case leaves the switch here and gets the same 0 as
            // null, so callers cannot tell a null tag from an unrecognised one by the result.
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns null for every input, including layout ids that the single-view overload handles,
     * and never reads views or layoutId. Binding a set of root views through this mapper therefore
     * always yields no binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }
}
