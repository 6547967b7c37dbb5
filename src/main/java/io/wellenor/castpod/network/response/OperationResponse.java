/*
 * Holds the status string of a server operation and converts it to the Status enum each time it is
 * read.
 */
package io.wellenor.castpod.network.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OperationResponse {
    @SerializedName("status")
    private String status;

    public Status getStatus() {
        return Status.fromValue(status);
    }

    public enum Status{
        OK("ok"),
        FAILED("failed");

        private String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Compares each constant's toString, which is its lowercase value, against the input
         * exactly. So "ok" gives OK, while "OK", null, the empty string and any unknown text all
         * give FAILED.
         */
        public static Status fromValue(String value){
            if(!TextUtils.isEmpty(value))
                for(Status s: Status.values())
                    if(s.toString().toLowerCase().equals(value))
                        return s;
            return FAILED;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
