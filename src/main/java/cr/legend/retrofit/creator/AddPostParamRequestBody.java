/*
 * writeTo copies the wrapped body into a buffer, writes it out, then appends the map encoded by
 * FormBody. contentLength runs the same writeTo into a scratch buffer. So the wrapped body is
 * written once for the length and again for the send.
 */
package cr.legend.retrofit.creator;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/**
 * A request body that is the original body followed by the given parameters, form-encoded
 * ("&key=value..."; without "&" when the original body is empty).
 */
public class AddPostParamRequestBody extends RequestBody {

    private final RequestBody body;
    private final Map<String, String> params;

    public AddPostParamRequestBody(@Nullable RequestBody body, Map<String, String> params) {
        this.body = body;
        this.params = params;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        // With no wrapped body the output is a plain form, so the form media type is reported.
        return body != null ? body.contentType() : MediaType.get("application/x-www-form-urlencoded");
    }

    @Override
    public long contentLength() throws IOException {
        // Measuring by writing keeps the length equal to what writeTo sends: body a=1 plus {b: 2}
        // gives a=1&b=2, 7 bytes.
        Buffer buffer = new Buffer();
        writeTo(buffer);
        return buffer.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long originalLength = 0;
        if (body != null) {
            Buffer original = new Buffer();
            body.writeTo(original);
            originalLength = original.size();
            // The original is buffered first, so its size is known before the separator is chosen.
            sink.writeAll(original);
        }
        if (params == null || params.isEmpty()) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // FormBody percent-encodes keys and values; a null value becomes empty, giving key=.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // A wrapped body of zero bytes counts as empty and gets no separator.
        if (originalLength > 0) {
            sink.writeUtf8("&");
        }
        form.build().writeTo(sink);
    }
}
