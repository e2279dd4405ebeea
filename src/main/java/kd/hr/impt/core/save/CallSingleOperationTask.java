package kd.hr.impt.core.save;

/**
 * 单条调用操作的任务，其名称用作模板服务的日志名
 */
public class CallSingleOperationTask {
}
