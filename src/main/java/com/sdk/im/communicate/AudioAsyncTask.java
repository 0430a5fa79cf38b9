/*
 * Sends one framed payload over a fresh TCP socket and returns the reply body as a string, as an
 * AsyncTask. doInBackground takes the host, port and payload from its three Byte[] parameters and
 * writes the frame. It then reads a '$'-led reply whose nine-byte header gives the body length,
 * with the recvData helpers doing the exact-length reads. The streams and socket are closed before
 * it returns.
 */
package com.sdk.im.communicate;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AudioAsyncTask extends AsyncTask<Byte[], Integer, String> {

    private byte[] recvCache = new byte[1024];
    private byte[] data = null;
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();
    private ByteArrayOutputStream rtnData = new ByteArrayOutputStream();

    @Override
    protected String doInBackground(Byte[]... params) {

        byte[] oneByte = new byte[1];
        byte[] head = new byte[9];

        OutputStream output = null;
        InputStream input = null;
        Socket socket = null;

        // A port string that Integer.parseInt rejects throws here, before the try block.
        String sIp = new String(toBytes(params[0]));
        String sPort = new String(toBytes(params[1]));
        int iPort = Integer.parseInt(sPort);
        data = toBytes(params[2]);

        bos.reset();
        try {
            // Frame: payload length from int2byte, the three-character code YYY, two '1' bytes,
            // then the payload; unlike the reply, it has no leading '$'.
            bos.write(DataUtils.int2byte(data.length));
            bos.write("YYY".getBytes());

            bos.write('1');
            bos.write('1');

            bos.write(data, 0, data.length);

            socket = new Socket(sIp, iPort);
            // Reads wait up to 3000 ms; a timeout falls into the catch, and whatever body bytes
            // arrived are still returned.
            socket.setSoTimeout(3000);
            output = socket.getOutputStream();
            output.write(bos.toByteArray());
            output.flush();

            input = socket.getInputStream();
            recvData(input, oneByte, 1);
            if (oneByte[0] == '$') {
                // The body length is read by byte2int from the front of these nine header bytes.
                recvData(input, head, 9);
                int dataLen = DataUtils.byte2int(head);
                rtnData.reset();
                recvData(input, rtnData, dataLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decodes with the platform default charset; the result is empty when no '$' reply was
        // read.
        return rtnData.toString();
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
    }

    private static byte[] toBytes(Byte[] src) {
        byte[] out = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = src[i];
        }
        return out;
    }

    /**
     * Loops because read may return fewer bytes than asked; returns length once the array holds
     * that many, or -1 if the stream ends first.
     */
    private int recvData(InputStream in, byte[] bytes, int length) throws Exception {
        int result = -1;
        int n = 0;
        int count = 0;
        while ((n = in.read(bytes, count, length - count)) != -1) {
            count += n;
            if (count == length) {
                result = count;
                break;
            }
        }
        return result;
    }

    /**
     * Reads in chunks of at most 1024 bytes via recvCache: length 2500 asks for 1024, 1024, then
     * 452; length 0 returns 0 at once.
     */
    private int recvData(InputStream in, ByteArrayOutputStream output, int length) throws Exception {
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }
        int result = -1;
        int n = 0;
        int count = 0;
        int needRead = 0;
        while (true) {
            if (length - count <= 1024) {
                needRead = length - count;
            } else {
                needRead = 1024;
            }
            n = in.read(recvCache, 0, needRead);
            if (n == -1) {
                result = n;
                break;
            }
            output.write(recvCache, 0, n);
            count += n;
            if (count == length) {
                result = count;
                break;
            }
        }
        return result;
    }
}
