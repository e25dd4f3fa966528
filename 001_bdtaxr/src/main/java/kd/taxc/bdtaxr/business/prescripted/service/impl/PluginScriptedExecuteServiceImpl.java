/*
 * Deploys an entry by calling the method named scriptedExecute, with no arguments, on the business
 * service named by the entry's plugin, which is located through the cloud id and app id in the
 * parameters. Once the call returns, it echoes the entry identifiers into a result and records the
 * elapsed time.
 */
package kd.taxc.bdtaxr.business.prescripted.service.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

public class PluginScriptedExecuteServiceImpl implements ScriptedExecuteService {

    private static final Log logger = LogFactory.getLog(SqlScriptedExecuteServiceImpl.class);

    @Override
    public ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto scriptedExecuteParamsDto) {
        logger.info("部署插件：{}，开始执行。", scriptedExecuteParamsDto.getScriptedplugin());
        long start = System.currentTimeMillis();

        // 调用部署插件的scriptedExecute
        String scriptedPlugin = scriptedExecuteParamsDto.getScriptedplugin();
        String cloudId = scriptedExecuteParamsDto.getCloudId();
        String appId = scriptedExecuteParamsDto.getAppId();

        // The argument array is empty, so the target service method is invoked without parameters,
        // and its return value is not used.
        Object[] objects = new Object[]{};

        // No exception from this remote call is caught here, so a failing plugin propagates to the
        // caller and no result is built.
        DispatchServiceHelper.invokeBizService(cloudId, appId, scriptedPlugin, "scriptedExecute", objects);

        ScriptedExecuteResultDto resultDto = new ScriptedExecuteResultDto();
        resultDto.setPrescriptedid(scriptedExecuteParamsDto.getPrescriptedid());
        resultDto.setPrescriptedentryid(scriptedExecuteParamsDto.getPrescriptedentryid());
        resultDto.setFilename(scriptedExecuteParamsDto.getFilename());
        resultDto.setScriptedplugin(scriptedExecuteParamsDto.getScriptedplugin());

        resultDto.setExecuteTime(System.currentTimeMillis() - start);

        logger.info("部署插件：{}，总体耗时 {}", scriptedExecuteParamsDto.getScriptedplugin(), System.currentTimeMillis() - start);

        return resultDto;
    }
}
