package cn.bmob.v3.datatype;

/**
 * Stand-in for Bmob's file type (cn.bmob.v3.datatype.BmobFile): Bmob's SDK is not served, so this
 * plain class only holds the file's URL.
 */
public class BmobFile {
    private String url;

    public String getUrl() {
        return url;
    }
}
