package uni.pp.ppplugin_pdf.util;

/**
 * One event for the caller of the viewer: a code and its message.
 */
public class PPResultModel {
    /**
     * After the started activity closes, this holds its result code.
     */
    public int code;
    public String msg;
}
