/*
 * Builds a deployment result for a file-type entry without reading or running the file: the entry
 * id, entry-row id, filename and plugin name are copied from the parameters, and the elapsed time
 * is recorded.
 */
package kd.taxc.bdtaxr.business.prescripted.service.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

public class ExcelScriptedExecuteServiceImpl implements ScriptedExecuteService {

    private static final Log logger = LogFactory.getLog(ExcelScriptedExecuteServiceImpl.class);

    @Override
    public ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto params) {
        logger.info("部署文件：{}，开始执行。", params.getFilename());
        long start = System.currentTimeMillis();

        ScriptedExecuteResultDto resultDto = new ScriptedExecuteResultDto();
        resultDto.setPrescriptedid(params.getPrescriptedid());
        resultDto.setPrescriptedentryid(params.getPrescriptedentryid());
        resultDto.setFilename(params.getFilename());
        resultDto.setScriptedplugin(params.getScriptedplugin());

        // Only the copying of identifiers runs between taking the start time and here, so the
        // recorded time covers just that.
        resultDto.setExecuteTime(System.currentTimeMillis() - start);

        logger.info("部署文件：{}，耗时 {}", params.getFilename(), System.currentTimeMillis() - start);

        return resultDto;
    }
}
