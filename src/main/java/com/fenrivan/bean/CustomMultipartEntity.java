/*
 * Extends the multipart request entity so that writing its body reports progress. writeTo wraps
 * the target stream in a CountingOutputStream, which forwards every byte and then tells the
 * ProgressListener the running total. The three constructors mirror the parent's and only add the
 * listener.
 */
package com.fenrivan.bean;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 用于文件上传，实现上传进度
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity
{
    private final ProgressListener listener;

    public CustomMultipartEntity(final ProgressListener listener)
    {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode,
            final ProgressListener listener)
    {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(HttpMultipartMode mode, final String boundary,
            final Charset charset, final ProgressListener listener)
    {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream)
            throws IOException
    {
        // A fresh counter is built per call, so writing the entity twice restarts the count at
        // zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener
    {
        /**
         * Receives the total bytes written so far, not the size of the latest chunk.
         */
        void transferred(long num);
    }

    public static class CountingOutputStream extends
            FilterOutputStream
    {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                final ProgressListener listener)
        {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            // Bytes are forwarded before counting, so a write that throws is not reported.
            // Example: chunks of 4096 then 1000 bytes report 4096, then 5096.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException
        {
            out.write(b);
            this.transferred++;
            // The listener is called on every write with no null check, so it must be non-null.
            this.listener.transferred(this.transferred);
        }
    }
}
