// Stands in for the unpublished sdk.http.SmartHandler: the callback of SmartHttpClient (main thread).
package sdk.http;

public abstract class SmartHandler<T> {
    public abstract void onResponse(T model);

    public abstract void onRequestError(MessageError data);
}
