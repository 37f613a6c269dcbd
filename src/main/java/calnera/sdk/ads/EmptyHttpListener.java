package calnera.sdk.ads;

import com.badlogic.gdx.Net;

/**
 * An HttpResponseListener that ignores every outcome; subclasses handle the ones they need.
 */
public class EmptyHttpListener implements Net.HttpResponseListener
{
    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse)
    {
    }

    @Override
    public void failed(Throwable t)
    {
    }

    @Override
    public void cancelled()
    {
    }
}
