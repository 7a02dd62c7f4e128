/*
 * Reads a raw text resource, parses it as JSON with Jackson, and hands the "data" child of the
 * parsed tree to a WZInputFragment placed in R.id.container. loadFragment depends on
 * readTemplateText, which in turn uses readStreamLines to collect the resource text line by line.
 */
package com.welritor.health.pharmacy.client.ui.test;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.FrameContainerBinding;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.WZInputFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TestInputActivity extends BaseActivity {
	private FrameContainerBinding binding;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before loadFragment runs, because the fragment transaction
		// targets R.id.container inside it.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_test_input);

		loadFragment();
	}

	private void loadFragment() {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode entity = null;
		try {
			entity = mapper.readTree(readTemplateText(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the "data" child of the parsed root reaches the fragment; the rest of the template
		// is ignored.
		WZInputFragment fragment = new WZInputFragment().setInputNode(entity.get("data"));
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
	}

	public static String readTemplateText(Context context) {
		InputStream inputStream = null;
		String responseObject = "";
		// Any exception while opening or reading is caught, so the method returns responseObject
		// as it stands, which is the initial value when reading did not finish. The stream is
		// closed in finally, and errors from close are ignored.
		try {
			inputStream = context.getResources().openRawResource(R.raw.moban);
			responseObject = readStreamLines(inputStream);
		} catch (Exception e) {

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return responseObject;
	}

	private static String readStreamLines(InputStream inputStream) throws IOException {
		InputStreamReader in1 = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(in1);
		StringBuffer sb = new StringBuffer("");
		String str;
		// Each line is re-joined with "\n", so "a\r\nb" becomes "a\nb\n": line endings are
		// normalised and a trailing newline is always added. The reader uses the platform default
		// charset.
		while ((str = reader.readLine()) != null) {
			sb.append(str);
			sb.append("\n");
		}
		return sb.toString();
	}
}
