/* Stand-in for the host platform: the HR layer's operation service for one entity. */
package kd.hr.hbp.business.service.entity.operate.imp;

import kd.bos.service.operation.OperationServiceImpl;

public class HRMPOperationServiceImpl extends OperationServiceImpl {

    /** The records handed to an operation name their entity themselves. */
    public HRMPOperationServiceImpl(String entityName) {
    }
}
