package pt.bratevex.utils.common;

/**
 * Stand-in for the maker's utilities library (not served): only the member this project calls.
 */
public class StringUtils {

    /**
     * Null-safe comparison: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

}
