/*
 * Makes a java.net.HttpCookie Java-serializable. A custom writeObject writes its fields one by
 * one, and readObject builds a new cookie from them. Both cookie fields are transient, so default
 * serialization stores nothing. The writing side holds the wrapped cookie, the reading side fills
 * decodedCookie, and getCookie returns whichever one is set.
 */
package com.xy.mtp.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Fixed stream version. Hex already stored in preferences can be decoded only while this value
     * stays the same.
     */
    private static final long serialVersionUID = 4003347114546155353L;
    private final transient HttpCookie cookie;
    private transient HttpCookie decodedCookie;

    public SerializableHttpCookie(HttpCookie httpCookie) {
        this.cookie = httpCookie;
    }

    public HttpCookie getCookie() {
        return this.decodedCookie != null ? this.decodedCookie : this.cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // This field order is the stream format. readObject must read the same types in the same
        // order, for example the long max age sixth and the int version ninth, or decoding fails
        // or mixes up fields.
        HttpCookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        // Name and value go to the constructor because HttpCookie has no setter for the name.
        this.decodedCookie = new HttpCookie(name, value);
        this.decodedCookie.setComment((String)in.readObject());
        this.decodedCookie.setCommentURL((String)in.readObject());
        this.decodedCookie.setDomain((String)in.readObject());
        this.decodedCookie.setMaxAge(in.readLong());
        this.decodedCookie.setPath((String)in.readObject());
        this.decodedCookie.setPortlist((String)in.readObject());
        this.decodedCookie.setVersion(in.readInt());
        this.decodedCookie.setSecure(in.readBoolean());
        this.decodedCookie.setDiscard(in.readBoolean());
    }
}
