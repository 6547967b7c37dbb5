/*
 * Loads the category list once from a bundled raw JSON resource using Gson, and keeps it in memory
 * for later calls. After the first load, getCategories returns the same list instance on every
 * call, so a caller that changes it changes what every other caller sees.
 */
package io.wellenor.castpod.data.repository;

import android.content.Context;

import com.google.gson.Gson;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Category;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryRepository {
    private static CategoryRepository instance;
    private List<Category> categories;

    private CategoryRepository() {

    }

    public static CategoryRepository getInstance() {
        if (instance == null)
            synchronized (CategoryRepository.class) {
                if (instance == null)
                    instance = new CategoryRepository();
            }

        return instance;
    }

    /**
     * Parses the whole array straight from the stream. The reader is closed in finally even when
     * parsing throws, and a failure to close is ignored so that the parse result or exception
     * wins.
     */
    private List<Category> loadCategories(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.categories);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

        try {
            Gson gson = new Gson();

            Category[] categories = gson.fromJson(bufferedReader, Category[].class);

            return new ArrayList<>(Arrays.asList(categories));
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public List<Category> getCategories(Context context) {
        // A null context returns a fresh empty list and leaves the cache unloaded, so a later call
        // with a context still loads.
        if (context == null)
            return new ArrayList<Category>();

        if (categories == null)
            categories = loadCategories(context);

        return categories;
    }
}
