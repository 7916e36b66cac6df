/*
 * Holds process-wide mutable static values that any class can read or change, with total_time
 * starting at 30 and the two int counters at 0.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.utils;

public class IlotsReat_Utils {

    public static int selected_no = 0;
    public static String full_folder_path;
    public static String preview_path;
    public static String path;
    public static int total_time = 30;

    public static int time = 0;

}
