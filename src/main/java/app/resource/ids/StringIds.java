/*
 * Abstract holder of twenty-one public static int values. None is final, so any code can reassign
 * them at runtime. They mostly rise by one from field to field.
 */
package app.resource.ids;

public abstract class StringIds {

    public static int stringIdA = 2131624062;
    public static int stringIdB = 2131624063;
    public static int stringIdC = 2131624064;
    public static int stringIdD = 2131624065;
    public static int stringIdE = 2131624066;
    public static int stringIdF = 2131624067;
    /**
     * The values are not contiguous: the sequence skips before stringIdG, stringIdN and stringIdU,
     * so a field's value cannot be worked out from its letter's position.
     */
    public static int stringIdG = 2131624069;
    public static int stringIdH = 2131624070;
    public static int stringIdI = 2131624071;
    public static int stringIdJ = 2131624072;
    public static int stringIdK = 2131624073;
    public static int stringIdL = 2131624074;
    public static int stringIdM = 2131624075;
    public static int stringIdN = 2131624079;
    public static int stringIdO = 2131624080;
    public static int stringIdP = 2131624081;
    public static int stringIdQ = 2131624082;
    public static int stringIdR = 2131624083;
    public static int stringIdS = 2131624084;
    public static int stringIdT = 2131624085;
    public static int stringIdU = 2131624092;
}
