/*
 * Result returned by the public template API: a success flag, an optional message and code, and a
 * payload whose type depends on the call. For downloadTpl, data holds the path of the written
 * Excel file.
 */
package kd.hr.hies.api.dto;

/**
 * 接口返回结果
 */
public class HiesResult {

    /**
     * Untyped, so callers cast it to whatever the call they made puts there.
     */
    private Object data;
    private String msg;
    private boolean success;
    private String code;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
