/*
 * Uploads an act and its pictures over HTTP. sendAct and sendAttachment each build a body and hand
 * it to post, which sends it and turns the answer into null or the refusal text. copy moves the
 * bytes of both the picture file and the error answer. An IOException comes from reading the
 * picture or from the exchange itself.
 */
package info.veltavio.inspector.base.data;

import android.net.Uri;

import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Delivers acts to the act server: an act is a form post to acts, each of its pictures a post to
 * acts/{act number}/attachments?type={attachment type id}. A refusal comes back as a status of 400
 * or more, with the reason as the answer's text.
 */
public class ActServerClient {

    /**
     * Paths are appended as they are, so the address must end with a slash; the base address
     * followed by acts then gives the act address.
     */
    private final String serverUrl;

    public ActServerClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * @return null when the server takes the act, else the server's reason for refusing it.
     */
    public String sendAct(Infraction act) throws IOException {
        Uri.Builder form = new Uri.Builder();
        for (String field : Infraction.FIELDS) {
            // Fields without a value are left out of the form rather than sent empty.
            if (act.get(field) != null) {
                form.appendQueryParameter(field, act.get(field));
            }
        }
        for (InfractionType type : act.getInfractions()) {
            // One infraction parameter for each listed type, in list order: types 3 and 7 give
            // infraction=3&infraction=7.
            form.appendQueryParameter("infraction", String.valueOf(type.getId()));
        }
        return post("acts", "application/x-www-form-urlencoded", form.build().getEncodedQuery().getBytes("UTF-8"));
    }

    /**
     * @return null when the server takes the picture, else the server's reason for refusing it.
     */
    public String sendAttachment(String actNumber, RecordAttachment attachment) throws IOException {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The whole picture is read into memory first, because post needs the body's length before
        // it opens the stream.
        InputStream in = new FileInputStream(attachment.getPath());
        try {
            copy(in, picture);
        } finally {
            in.close();
        }
        // Uri.encode keeps an act number that holds a slash or a space inside one path segment.
        return post("acts/" + Uri.encode(actNumber) + "/attachments?type=" + attachment.getType().getId(), "image/jpeg", picture.toByteArray());
    }

    private String post(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Fixed-length mode sends the length as Content-Length and streams the body without
            // buffering it again.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            if (connection.getResponseCode() < 400) {
                return null;
            }
            ByteArrayOutputStream reason = new ByteArrayOutputStream();
            copy(connection.getErrorStream(), reason);
            return reason.toString("UTF-8");
        } finally {
            // Runs on every path: success, refusal or exception.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Copies until the end of the stream. Neither stream is closed here, so the caller owns
        // both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
