/*
 * Loads the area tree in the background and hands it to a Callback on the Android main thread. The
 * constructor reads the all_areas string resource. If that is null or empty, the map step reads
 * the bundled "areas" asset instead. The JSON text is then parsed with Jackson, and each top-level
 * element becomes an AreaNode that builds its own subtree. Any read or parse failure is rethrown
 * as IllegalArgumentException and reaches the error handler, which reports it through the same
 * Callback.
 */
package com.welritor.xsupport.ui.components.multilink.areas;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.RxObservable;
import com.welritor.xsupport.AppResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AreaLoader {

    /**
     * Starts loading and returns at once. The result arrives later through callback, and a null
     * callback simply drops it.
     */
    public AreaLoader(final Context context, final Callback callback) {
        String loadJsonData = null;
        try {
            // If this lookup throws, loadJsonData stays null, which sends the map step to the
            // asset fallback.
            loadJsonData = context.getString(AppResources.Strings.all_areas);
        } catch (Exception e) {
        }
        // just emits the single string once. observeOn moves the map work onto the computation
        // scheduler and the result back onto the main thread.
        RxObservable.just(loadJsonData)
                .observeOn(Schedulers.computation())
                .map(new Func1<String, List<AreaNode>>() {

                    // Returns one AreaNode per top-level JSON element. Any IOException is rethrown
                    // as IllegalArgumentException with only its message, so it reaches the
                    // subscriber's error action.
                    public List<AreaNode> loadAreas(String data) {
                        // Fall back to the bundled "areas" asset when no string resource is available
                        if (TextUtils.isEmpty(data)) {
                            StringBuilder areasBuilder = new StringBuilder();
                            InputStream inputStream = null;
                            InputStreamReader reader = null;
                            BufferedReader bufferedReader = null;
                            try {
                                inputStream = context.getResources().getAssets().open("areas", 1);
                                reader = new InputStreamReader(inputStream);
                                bufferedReader = new BufferedReader(reader);
                                String line;
                                // Lines are appended with no separator, so the asset lines
                                // [{"value":"1", and "label":"A"}] become
                                // [{"value":"1","label":"A"}], which is still valid JSON.
                                while ((line = bufferedReader.readLine()) != null) {
                                    areasBuilder.append(line);
                                }
                                data = areasBuilder.toString();
                            } catch (Exception e) {
                                throw new IllegalArgumentException(e.getMessage());
                            } finally {
                                try {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    if (bufferedReader != null) {
                                        bufferedReader.close();
                                    }
                                } catch (Exception e) {
                                    throw new IllegalArgumentException(e.getMessage());
                                }
                            }
                        }
                        List<AreaNode> areas = new ArrayList<>();
                        try {
                            // Iterating a JsonNode yields array elements, or the field values if
                            // the root is an object.
                            JsonNode _areasTree = JacksonMapper.getInstance().readTree(data);
                            for (JsonNode province : _areasTree) {
                                areas.add(new AreaNode(province));
                            }
                        } catch (IOException e) {
                            throw new IllegalArgumentException(e.getMessage());
                        }
                        return areas;
                    }

                    @Override
                    public List<AreaNode> call(String data) {
                        return loadAreas(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AreaNode>>() {
                               @Override
                               public void call(List<AreaNode> areaNodes) {
                                   if (callback != null) {
                                       callback.onLoaded(areaNodes, null);
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable e) {
                                   if (callback != null) {
                                       // The error path passes a null list and a new Exception
                                       // that carries only the message. Success passes the list,
                                       // possibly empty, with a null exception.
                                       callback.onLoaded(null, new Exception(e.getMessage()));
                                   }
                               }
                           }
                );
    }

    /**
     * onLoaded is called once per load: with the list and null on success, or with null and an
     * Exception on failure.
     */
    public interface Callback {
        void onLoaded(List<AreaNode> areas, Exception e);
    }
}
