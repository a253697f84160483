/*
 * Holds shared constants: coordinate-type identifier strings for map positioning and a five-entry
 * table of gravity weighting factors.
 */
package WelneRen;

public class Utils {

    /**
     * 百度地图定义
     */
    // gps坐标
    public static final String CoorType_GCJ02="gcj02";
    // 百度米制坐标
    public static final String CoorType_BD09MC = "bd09";
    // 百度经纬坐标
    public static final String CoorType_BD09LL = "bd09ll";


    /**
     * 重力的五个比重
     */
    public static float[] EARTH_WEIGHT = new float[] { 0.1f, 0.2f,0.4f, 0.6f,0.8f};


}
