/*
 * Maps a numeric HTTP status code to one of a few named constants by searching the constants in
 * order.
 */
package io.wellenor.castpod.network;

public enum HttpCodeWrapper {
    SUCCESSFUL(200),
    UNAUTHORIZED(401),
    VALIDATION(422),
    NOT_FOUND(404),
    UKNOWN(-1);

    private int code;

    HttpCodeWrapper(int code) {
        this.code = code;
    }

    /**
     * Returns the first constant whose code equals the argument; any other code, such as 500,
     * falls through to UKNOWN.
     */
    public static HttpCodeWrapper fromCode(int code){
        for (HttpCodeWrapper codeWrapper : values()) {
            if (codeWrapper.getCode() == code) {
                return codeWrapper;
            }
        }
        return UKNOWN;
    }

    public int getCode() {
        return code;
    }
}
