package kd.taxc.bdtaxr.business.prescripted.service;

import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

/**
 * 部署执行接口
 *
 */
public interface ScriptedExecuteService {

    /**
     * 执行部署
     */
    ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto scriptedExecuteParamsDto);

}
