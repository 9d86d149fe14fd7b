/*
 * Builds an ApiException for each response code, with the message "what: detail", for example
 * "login: bad token".
 */
package fing.api;

/** The ApiException for each error code the service answers with. */
public class ApiErrors {

    public static ApiException authFailed(String what, String detail) {
        return new ApiException(what + ": " + detail, ApiResponse.ResponseCode.AUTHFAIL);
    }

    public static ApiException accountExpired(String what, String detail) {
        return new ApiException(what + ": " + detail, ApiResponse.ResponseCode.ACCOUNTEXPIRED);
    }

    public static ApiException networkLimit(String what, String detail) {
        return new ApiException(what + ": " + detail, ApiResponse.ResponseCode.NETLIMITHIT);
    }

    /**
     * Every factory uses the same message format, so only the code tells the errors apart.
     */
    public static ApiException apiError(String what, String detail) {
        return new ApiException(what + ": " + detail, ApiResponse.ResponseCode.ERROR);
    }
}
