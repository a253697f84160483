package data;

public class StringInfo {
    /**
     * Describe:keys of the saved information used to
     * take out the login information and department ID.
     */
    public static String SAVETHECOMPANYINFORMATION="Save the company information";

    public static String SAVECOMPANYDEPARTMENTID="depId";


    public static String SAVELOGININFOJSON="Save LogIn Info";


}
