/*
 * Splits a fixed-width 64-character version string into named fields at fixed character positions
 * and renders them as JSON. parse is the only entry point. It returns null for null or
 * wrong-length input and otherwise runs the constructor, whose slicing depends on the file-level
 * character at index 21. Every field ends up non-null, and unused fields hold the empty string.
 */
package app.device.version;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

public final class FileVersion implements Serializable {

    public final String subplatform;

    public final String platform;

    public final String fileType;

    public final String customerId;

    public final String fileLevel;

    public final String sequence;

    public final String version;

    public final String verflag;

    public final String compatibilityMatrix;

    public final String year;

    public final String month;

    public final String day;

    public final String maintainerId;

    public final String dependVer;


    private static boolean isValid(String version) {
        // Only the length is checked, not the content; the highest index read is 43, so any
        // 64-character string slices without error.
        return (version != null) && (version.length() == 64);
    }

    public static FileVersion parse(String rawVersionInfo) {
        return isValid(rawVersionInfo) ? new FileVersion(rawVersionInfo) : null;
    }

    private FileVersion(String fileVersionInfo) {
        Logger.log("READERVERSIONINFO", fileVersionInfo);

        // The characters at indexes 5, 10, 20 and 22, and those from 26 to 31, are not read. For
        // example, fileType spans 11 to 15 and customerId follows directly at 16 to 19.
        this.subplatform = fileVersionInfo.substring(0, 5);
        this.platform = fileVersionInfo.substring(6, 10);
        this.fileType = fileVersionInfo.substring(11, 16);
        this.customerId = fileVersionInfo.substring(16, 20);
        this.fileLevel = fileVersionInfo.substring(21, 22);
        this.sequence = fileVersionInfo.substring(23, 26);

        // Index 21 picks the layout of the tail. F and B read version at 32 to 35, the
        // compatibility matrix at 37 to 40 and verflag at 42 to 43. P reads version at 32 to 35
        // and verflag at 37 to 38. D and any other character read nothing more. Year, month, day,
        // maintainer id and depend version are empty in every branch.
        switch (this.fileLevel) {
            case "F":
            case "B":
                this.version = fileVersionInfo.substring(32, 36);
                this.compatibilityMatrix = fileVersionInfo.substring(37, 41);
                this.verflag = fileVersionInfo.substring(42, 44);
                this.year = "";
                this.month = "";
                this.day = "";
                this.maintainerId = "";
                this.dependVer = "";
                break;

            case "P":
                this.version = fileVersionInfo.substring(32, 36);
                this.compatibilityMatrix = "";
                this.verflag = fileVersionInfo.substring(37, 39);
                this.year = "";
                this.month = "";
                this.day = "";
                this.maintainerId = "";
                this.dependVer = "";
                break;
            case "D":
                this.version = "";
                this.compatibilityMatrix = "";
                this.verflag = "";
                this.year = "";
                this.month = "";
                this.day = "";
                this.maintainerId = "";
                this.dependVer = "";
                break;
            default:
                this.version = "";
                this.compatibilityMatrix = "";
                this.verflag = "";
                this.year = "";
                this.month = "";
                this.day = "";
                this.maintainerId = "";
                this.dependVer = "";
                break;
        }
    }

    @Override
    public String toString() {
        // Every null check passes after construction, so each key appears, with empty strings
        // where the layout had no value; platform and sequence are not written.
        JSONObject version = new JSONObject();
        try {
            if (subplatform != null) {
                version.put("subplatform", subplatform);
            }

            if (fileType != null) {
                version.put("file_type", fileType);
            }

            if (fileLevel != null) {
                version.put("file_level", fileLevel);
            }

            if (year != null) {
                version.put("year", year);
            }

            if (month != null) {
                version.put("month", month);
            }

            if (day != null) {
                version.put("day", day);
            }

            if (this.version != null) {
                version.put("version", this.version);
            }

            if (verflag != null) {
                version.put("verflag", verflag);
            }

            if (maintainerId != null) {
                version.put("maintainer_id", maintainerId);
            }

            if (dependVer != null) {
                version.put("depend_ver", dependVer);
            }

            if (customerId != null) {
                version.put("customer_id", customerId);
            }

            if (compatibilityMatrix != null) {
                version.put("compatibility_matrix", compatibilityMatrix);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version.toString();
    }

}
