// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app calls is here.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Select().from(Type.class)... reads whole rows of Type. */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
