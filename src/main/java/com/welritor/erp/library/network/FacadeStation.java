/*
 * Reads an error out of a JSON response as a pair of (found, message). An upper-case ERROR field
 * wins even if its text is empty; otherwise a non-empty lower-case error field counts, and (false,
 * null) means no error.
 */
package com.welritor.erp.library.network;

import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;

public class FacadeStation {

	public static Pair<Boolean, String> checkError(JsonNode jsonNode) {
		Pair<Boolean, String> pair;
		if (!jsonNode.has("ERROR")) {
			String error = jsonNode.path("error").asText();
			if (!TextUtils.isEmpty(error)) {
				pair = new Pair<>(true, error);
			} else {
				pair = new Pair<>(false, null);
			}
		} else {
			pair = new Pair<>(true, jsonNode.get("ERROR").asText());

		}
		return pair;
	}
}
