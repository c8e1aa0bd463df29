/*
 * Turns local files and loose parameters into OkHttp request bodies and multipart parts for upload
 * calls. create returns a name-to-body map for use as a part map. createPartForMulti and
 * createPartForOne fill a MultipartBody builder and return its parts list, and both send extra
 * parameters through addParamsToBuilder.
 */
package com.raltero.astrology.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetHelper {

    public static RequestBody toRequestBody(@NonNull File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    public static Map<String, RequestBody> create(HashMap<String, File> images, String name) {
        Map<String, RequestBody> result = new HashMap<>();
        if (images != null) {
            for (Map.Entry<String, File> entry : images.entrySet()) {
                if (entry.getValue() == null) continue;
                File file = entry.getValue();
                // The key carries the filename inside the field name, so for name file and a.jpg
                // the part header reads name="file";filename="a.jpg". Every file shares that name,
                // and two files with the same filename collapse into one map entry.
                result.put(name+"\";filename=\""+file.getName(),RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        return result;
    }

    public static List<MultipartBody.Part> createPartForMulti(@Nullable HashMap<String, File> images, @Nullable HashMap<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (images != null) {
            for (Map.Entry<String, File> entry : images.entrySet()) {
                if (entry.getValue() == null) continue;
                File file = entry.getValue();
                // The map key serves as both the form field name and the reported filename;
                // entries whose file is null were already skipped.
                builder.addFormDataPart(entry.getKey(), entry.getKey(), toRequestBody(file));
            }
        }
        if (params != null && !params.isEmpty()) {
            addParamsToBuilder(params, builder);
        }
        // OkHttp's build throws IllegalStateException when no part was added, so passing no files
        // and no parameters fails here.
        return builder.build().parts();
    }

    public static List<MultipartBody.Part> createPartForOne(@NonNull String key, @NonNull File image, @Nullable HashMap<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body =
                RequestBody.create(MediaType.parse("multipart/form-data"), image);
        // The field name comes from key and the filename from the file itself, with the same
        // multipart/form-data media type that toRequestBody uses.
        builder.addFormDataPart(key, image.getName(), toRequestBody(image));
        addParamsToBuilder(params, builder);
        return builder.build().parts();
    }

    public static void addParamsToBuilder(HashMap<String, Object> params, MultipartBody.Builder builder) {
        if (params == null) {
            params = new HashMap<>();
        }
        checkParams(params);
        for (Map.Entry<String, Object> entry1 : params.entrySet()) {
            if (entry1.getValue() == null) continue;
            // Each value is sent as its string form, so the Integer 3 becomes "3". Null values are
            // skipped, and a null map adds nothing.
            builder.addFormDataPart(entry1.getKey(), "" + entry1.getValue());
        }
    }

    public static void checkParams(@NonNull HashMap<String, Object> params) {

    }

}
