// Stands in for the unpublished sdk.http.MessageError: the server's error body {"message":"…"}.
package sdk.http;

public class MessageError {
    private String message;

    public String getMessage() {
        return message;
    }
}
