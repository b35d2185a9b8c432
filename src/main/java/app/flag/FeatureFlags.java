/*
 * Holds process-wide on/off switches as static booleans that start false; callers change them
 * through the setters and read them through the getters, and every caller sees the same values
 * since nothing is kept per instance.
 */
package app.flag;

/*
 * 功能开关标志
 */
public class FeatureFlags {
    private static boolean firstFlag = false;
    private static boolean secondFlag = false;
    private static boolean thirdFlag=false;
    private static boolean fourthFlag=false;
    public static void setFirstFlag(boolean firstFlag){
        FeatureFlags.firstFlag = firstFlag;
    }
    public static void setSecondFlag(boolean secondFlag){
        FeatureFlags.secondFlag = secondFlag;
    }
    public static void setFourthFlag(boolean fourthFlag){
        FeatureFlags.fourthFlag = fourthFlag;
    }
    public static boolean getFirstFlag(){return firstFlag;}
    public static boolean getSecondFlag(){return secondFlag;}
    public static boolean getThirdFlag(){return thirdFlag;}
    public static boolean getFourthFlag(){return fourthFlag;}
}
