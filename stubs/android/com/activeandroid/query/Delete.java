// Stand-in for ActiveAndroid, written for this project because no package registry serves the
// library. Only what the app calls is here.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Delete().from(Type.class)...execute() deletes the matching rows of Type. */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
