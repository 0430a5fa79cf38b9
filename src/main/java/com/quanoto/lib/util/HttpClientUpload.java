/*
 * A background thread that POSTs one multipart request to a URL and reports the outcome through
 * UploadListener. The request carries a fixed mimeType field plus one "uploadFile" part per path.
 * run() calls UploadFile, and the listener callbacks are invoked on this worker thread. The
 * listener is not null-checked, so setUploadListener must be called before start().
 */
package com.quanoto.lib.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpClientUpload extends Thread{
    /**
     * Timeouts in milliseconds: 2500 for reading and 3000 for connecting.
     */
    int READ_TIME = 2500; //读取超时设置
    int CONNECTION_TIME = 3000;//连接超时设置

    private List<String> mPaths;
    private String mUrl;

    public interface UploadListener{
        void doSuccess(HttpResponse response);

        /**
         * Receives null when execute threw before any response arrived.
         */
        void doFailure(HttpResponse response);
    }

    private UploadListener mUploadListener;

    public void setUploadListener(UploadListener mListener) {
        this.mUploadListener=mListener;
    }

    /**
     * 以post请求上传文件
     * @param filepaths
     * @param url
     */
    public HttpClientUpload(List<String> filepaths, String url){
        mPaths=filepaths;
        mUrl=url;
    }

    @Override
    public void run() {
        try {
            // Only the StringBody encoding exception is caught here. Any other runtime exception
            // ends the thread.
            UploadFile();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void UploadFile() throws UnsupportedEncodingException {
        HttpParams mHttpParams = new BasicHttpParams();
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIME);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(mHttpParams, READ_TIME);
        // Stale-connection checking is turned off for this client.
        org.apache.http.params.HttpConnectionParams.setStaleCheckingEnabled(mHttpParams, false);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);
        HttpPost httpPost = new HttpPost(mUrl);
        MultipartEntity mpEntity = new MultipartEntity();//文件传输
        // The same "image/jpeg" value is sent whatever the files actually are.
        StringBody sb = new StringBody("image/jpeg"); //传参数、绑定
        mpEntity.addPart("mimeType", sb);
        // Every path adds a part under the same name, so the server receives repeated "uploadFile"
        // fields. An empty list sends only mimeType.
        for (String mPath : mPaths) {
            ContentBody cbFile = new FileBody(new File(mPath)); //打包
            mpEntity.addPart("uploadFile", cbFile); //加入文件数据
        }
        httpPost.setEntity(mpEntity);
        // Stays null if execute throws, which routes the result to doFailure(null).
        HttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);//上传
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Only exactly 200 counts as success; for example, 201 or 204 goes to doFailure.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                System.out.println("-->success");
                mUploadListener.doSuccess(response);
            } else {
                System.out.println("-->failure");
                mUploadListener.doFailure(response);
            }
        } finally {
            // Runs in finally so this call's own connection manager is released even if a listener
            // callback throws.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
