/*
 * Parses a dotted version string of up to four numeric parts, compares versions part by part, and
 * packs the parts into one long versionCode. parseVersion resets every part before parsing, so an
 * instance can be reused for another string.
 */
package app.util;

//版本的结构是 P1.P2.P3.P4
public class Version {

    public int major = 0;
    public int minor = 0;
    public int patch = 0;
    public int build = 0;

    public String versionName;
    /**
     * Stays null until a non-empty string is parsed. For null or empty input, parseVersion returns
     * before computeCode, so versionCode keeps its previous value.
     */
    public Long   versionCode;

    //接收 P1.P2.P3.P4 的版本格式
    public Version(String v) {
        this.parseVersion(v);
    }

    // 如果 this Verison  > v 返回大于零， =0 ， <0
    public int compareVersion(Version v)
    {
        // Returns the difference of the first unequal part, so only the sign matters; 1.10 against
        // 1.9 gives 1.
        if(this.major != v.major)
            return this.major - v.major;
        else if(this.minor != v.minor)
            return this.minor - v.minor;
        else if(this.patch != v.patch)
            return this.patch - v.patch;
        else if(this.build != v.build)
            return this.build - v.build;
        else return 0;
    }

    //解析版本号中的一段数字，解析失败返回0
    public int parseSegment(String str)
    {
        int ret = 0;
        try{
            // Non-numeric or empty segments such as "3-beta" become 0 instead of failing.
            ret = Integer.parseInt(str);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void parseVersion(String v)
    {
        this.major = 0;
        this.minor = 0;
        this.patch = 0;
        this.build = 0;
        this.versionName = v;

        if(v == null || v.isEmpty()) return;
        // split takes a regex, hence the escaped dot. Parts beyond the fourth are ignored and
        // missing ones stay 0, so "2.5" is read as 2.5.0.0.
        String[] arr = v.split("\\.");
        if(arr != null)
        {
            if(arr.length > 0){
                this.major = parseSegment(arr[0].trim());
            }
            if(arr.length > 1){
                this.minor = parseSegment(arr[1].trim());
            }
            if(arr.length > 2){
                this.patch = parseSegment(arr[2].trim());
            }
            if(arr.length > 3){
                this.build = parseSegment(arr[3].trim());
            }
        }
        computeCode();
    }

    private void computeCode()
    {
        this.versionCode = this.major * 1000000L * 100L * 100L + this.minor * 1000000L * 100L
                + this.patch * 1000000L + this.build;
    }

    public String toVersionString()
    {
        return this.major + "." + this.minor + "." + this.patch + "." + this.build;
    }

}
