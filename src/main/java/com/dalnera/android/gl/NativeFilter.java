/*
 * Immutable value holder that pairs a numeric id with a name and a resource infix; the constructor
 * sets all three and each getter only returns its field.
 */
package com.dalnera.android.gl;

public class NativeFilter {
    private final int mId;
    private final String mName;
    private final String mResInfix;

    public NativeFilter(int id, String name, String resInfix) {
        this.mId = id;
        this.mName = name;
        this.mResInfix = resInfix;
    }

    public int getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    public String getResInfix() {
        return this.mResInfix;
    }
}
