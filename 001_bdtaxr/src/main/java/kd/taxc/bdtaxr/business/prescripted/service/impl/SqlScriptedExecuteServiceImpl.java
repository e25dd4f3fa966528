/*
 * Deploys a SQL-script entry: it loads the stored file record, Base64-decodes its content and runs
 * it against the database route of the business object named in the parameters. The reading loop
 * in scriptedExecute decides which text forms one unit, oneCompleteSql strips comments from it,
 * and executeSql runs what remains. A missing record or empty content fails before any SQL runs;
 * any later failure is logged and rethrown as a file-parsing error.
 */
package kd.taxc.bdtaxr.business.prescripted.service.impl;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

public class SqlScriptedExecuteServiceImpl implements ScriptedExecuteService {

    private static final Log logger = LogFactory.getLog(SqlScriptedExecuteServiceImpl.class);

    @Override
    public ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto params) {
        logger.info("部署文件：{}，开始执行。", params.getFilename());
        long start = System.currentTimeMillis();

        // 查询预制文件
        DynamicObject obj = PreScriptedFileBusiness.queryPreScriptedFileContent(params.getPrescriptedid(), params.getPrescriptedentryid());
        if (obj == null) {
            // 文件不存在
            throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "PreScripted_15", "taxc-bdtaxr-base", new Object[0]), params.getFilename()));
        }

        String fileContent = obj.getString("content_tag");
        if (StringUtils.isEmpty(fileContent)) {
            // 文件不存在
            throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "PreScripted_15", "taxc-bdtaxr-base", new Object[0]), params.getFilename()));
        }

        ByteArrayInputStream inputStream = null;
        BufferedReader br = null;
        try {
            Base64Encoder encoder = new Base64Encoder();
            byte[] bytes = encoder.decode(fileContent);
            inputStream = new ByteArrayInputStream(bytes);

            // The reader is built without a charset, so the decoded bytes are read with the
            // platform default charset.
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            MainEntityType entityType = EntityMetadataCache.getDataEntityType(params.getBizobjNumber());
            // The route key comes from the entity metadata of the business object, so every
            // statement in the file runs against that object's database.
            String dbRouteKey = entityType.getDBRouteKey();
            // Each physical line is one statement; a statement spanning several lines is executed
            // piecewise, and statements before a failing line stay applied.
            // Lines of a block comment opened on one line and closed on a later one are gathered
            // and cleaned together.
            StringBuilder commentBlock = null;
            // If the file ends while a block is still being gathered, the gathered lines are never
            // passed to executeSql.
            while ((line = br.readLine()) != null) { // 行循环
                if (commentBlock != null) {
                    commentBlock.append("\n").append(line);
                    if (line.indexOf("*/") != -1) {
                        executeSql(dbRouteKey, commentBlock.toString());
                        commentBlock = null;
                    }
                    continue;
                }
                if (line.indexOf("/*") != -1 && line.indexOf("*/") == -1 && line.indexOf("--") == -1) {
                    commentBlock = new StringBuilder(line);
                    continue;
                }
                // 执行SQL
                executeSql(dbRouteKey, line);
            }
        } catch (Exception e) {
            // This catch also receives exceptions from DB.execute, so a failing statement is
            // reported with the parse-failure message and the original cause appears only in the
            // log.
            logger.error(e.getMessage(), e);
            String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "PreScripted_4", "taxc-bdtaxr-base", new Object[0]), params.getFilename());
            throw new KDBizException(msg);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }


        ScriptedExecuteResultDto resultDto = new ScriptedExecuteResultDto();
        resultDto.setPrescriptedid(params.getPrescriptedid());
        resultDto.setPrescriptedentryid(params.getPrescriptedentryid());
        resultDto.setFilename(params.getFilename());
        resultDto.setScriptedplugin(params.getScriptedplugin());

        resultDto.setExecuteTime(System.currentTimeMillis() - start);

        logger.info("部署文件：{}，耗时 {}", params.getFilename(), System.currentTimeMillis() - start);

        return resultDto;
    }

    /**
     * Runs one cleaned unit of text on the given route; text that cleans down to empty, such as a
     * blank or comment-only line, is skipped without a database call.
     */
    private void executeSql(String routeKey, String sqlContent) {
        String ksqlStrs = oneCompleteSql(sqlContent);
        if (!StringUtils.isEmpty(ksqlStrs)) {
            logger.info("执行SQL：{}", ksqlStrs);
            DB.execute(new DBRoute(routeKey), ksqlStrs);
        }
    }

    private String oneCompleteSql(String oriSQL) {
        oriSQL = oriSQL.trim();
        // 以/*specialchar*/开头的select（含/*no_sharding*/前缀）去掉该标记后原样返回，不做注释处理
        if (oriSQL.toLowerCase(Locale.ENGLISH).startsWith("/*specialchar*/select") || oriSQL.toLowerCase(Locale.ENGLISH).startsWith("/*specialchar*//*no_sharding*/select")) {
            oriSQL = oriSQL.split("/\\*specialchar\\*/")[1];
            return oriSQL;
        }
        // 去掉/* */注释代码以“-- ”开头的注释代码
        StringBuilder sb = new StringBuilder();
        boolean isStart = false;
        // The caller passes single lines from readLine, or the lines of a block comment joined
        // by newlines, across which the block-comment state spans.
        String[] tempSqls = oriSQL.split("\\n");
        for (int j = 0; j < tempSqls.length; j++) {
            String tmpResult = tempSqls[j].trim();
            if (tmpResult != null) {
                // 是否为以/*开头的同一行内完成代码
                if (tmpResult.indexOf("/*") != -1 && tmpResult.indexOf("*/") != -1) {        // 例如：/*表结构*/
                    tmpResult = tmpResult.replaceAll("\\/\\*.*?\\*\\/", "");            // 例如：CREATE TABLE /*表名*/ DP_T_LOG
                } else if (tmpResult.indexOf("/*") != -1 && tmpResult.indexOf("*/") == -1 && tmpResult.indexOf("--") == -1) {   // 例如：/*表结构
                    isStart = true;
                } else if (tmpResult.indexOf("/*") != -1 && tmpResult.indexOf("--") != -1 && tmpResult.indexOf("--") < tmpResult.indexOf("/*")) {            //-- sql开头带/*注释 例如：-- CREATE TABLE  /*表名*/
                    tmpResult = tmpResult.replaceAll("--.*", "");
                }

                if (isStart && tmpResult.indexOf("*/") != -1) {
                    isStart = false;
                    continue;
                }

                // Any "--" cuts off the rest of the line, including one inside a quoted literal.
                tmpResult = tmpResult.replaceAll("--.*", "").trim();            // 除去 -- 开头的注释

            }

            if (isStart || tmpResult == null || tmpResult.length() <= 0)
                continue;
            // 以空格分隔拼接
            sb.append(tmpResult).append(" ");
        }
        return sb.toString().trim();
    }
}
