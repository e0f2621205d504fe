/*
 * JSON envelope for API answers, with a status code, a message and an optional payload. A new
 * instance already means success, because code starts at SUCCESS (200). Error paths overwrite it,
 * for example with 400 or 403.
 */
package live.jialing.core.web;

/**
 * 接口返回结果：code为200时成功，否则msg为失败原因
 */
public class ResponseResult<T> {

    public static final int SUCCESS = 200;

    private int code = SUCCESS;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
