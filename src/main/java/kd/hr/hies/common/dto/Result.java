/*
 * An internal result built only through its two factories. success(data) sets the flag and the
 * payload; fail(msg) leaves success false and data null.
 */
package kd.hr.hies.common.dto;

/**
 * 内部服务返回结果
 */
public class Result {

    private Object data;
    private String msg;
    private boolean success;
    /**
     * Never assigned in this class, so it stays null whichever factory built the result.
     */
    private String code;

    public static Result success(Object data) {
        Result result = new Result();
        result.success = true;
        result.data = data;
        return result;
    }

    public static Result fail(String msg) {
        Result result = new Result();
        result.msg = msg;
        return result;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
