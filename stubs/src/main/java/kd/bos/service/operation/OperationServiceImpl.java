/*
 * Stand-in for the host platform: runs save, delete, enable and disable on the in-memory store. Like
 * the platform, it refuses to delete an audited record (status "C").
 */
package kd.bos.service.operation;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        // Only these four keys run here, and the option is never read; the platform runs any
        // operation its entity defines and heeds the option's settings.
        if (!Arrays.asList("save", "delete", "enable", "disable").contains(operationKey)) {
            throw new KDBizException("unsupported operation " + operationKey);
        }
        OperationResult result = new OperationResult();
        for (DynamicObject dataEntity : dataEntities) {
            Map<String, DynamicObject> records = DataStore.records(dataEntity.getDataEntityType().getName());
            String id = dataEntity.getString("id");
            if ("save".equals(operationKey)) {
                DataStore.save(dataEntity);
            } else if (!records.containsKey(id)) {
                result.setMessage(id + " does not exist");
                continue;
            } else if ("delete".equals(operationKey) && "C".equals(records.get(id).getString("status"))) {
                result.setMessage(id + " is audited and cannot be deleted");
                continue;
            } else if ("delete".equals(operationKey)) {
                records.remove(id);
            } else {
                records.get(id).set("enable", "enable".equals(operationKey) ? "1" : "0");
            }
            result.getSuccessPkIds().add(dataEntity.get("id"));
        }
        result.setSuccess(result.getMessage() == null);
        return result;
    }
}
