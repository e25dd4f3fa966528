/*
 * Builds the report tree for sdsjt drafts from provision tabs. loadTree reads taxsystem and billno
 * from the request's business map, defaulting to system "1" and an empty bill number, and passes
 * them to createLightTreeNode. That method reuses the tabs saved on the matching draft for the tax
 * system. If the custom event is recalc or no tabs are saved, it instead derives tab numbers from
 * SdsjtDraftTabEnum and the enabled fetch items. In both cases the tabs are reloaded by id, sorted
 * by number and nested by parent id.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.SdsjtDraftTabEnum;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;

public class SdsjtDraftTreeImpl implements DeclareReportTreeService {

	@Override
	public Map<String, Object> loadTree(DeclareRequestModel requestModel, String selectNode, String sourceFrom) {
		String taxsystem = "1";
		String draftNumber ="";
		// billno is read only when taxsystem is present, so a map without taxsystem leaves
		// draftNumber empty and no saved draft is found.
		if(requestModel.getBusinessMap() != null && requestModel.getBusinessMap().get("taxsystem") !=null) {
			taxsystem = (String) requestModel.getBusinessMap().get("taxsystem");
			draftNumber = (String) requestModel.getBusinessMap().get("billno");
		}
		
        List<TreeNode> lightTreeNode = createLightTreeNode(requestModel.getOrgId().toString(),taxsystem,requestModel.getCustomEvent(),draftNumber);

        Map<String, Object> data = new HashMap<>();
        data.put("treeData", lightTreeNode);
        // The default selection is the type number of the first node in the returned list whose
        // text equals this localized label, ignoring case; if no node matches, the label itself is
        // returned.
        String selectNumber = ResManager.loadKDString("暂差永差管理", "TaxDeclarePlugin_17", "taxc-bdtaxr");//缺省展示"暂差永差"
        for (TreeNode treenode : lightTreeNode) {
            if (treenode.getText().equalsIgnoreCase(selectNumber)) {
                selectNumber = treenode.getType();
                break;
            }
        }
        if (StringUtils.isNotEmpty(selectNode)) {
            data.put("selected", selectNumber);
        }
        return data;

	}
	
	 /**
     * 加载轻量级树
     * @param orgid
     * @param taxationsys
     * @param CustomEvent
     * @param draftNumber
     * @return
     */
    public List<TreeNode> createLightTreeNode(String orgid, String taxationsys, String CustomEvent,String draftNumber) {

        // The draft is looked up by bill number only to get its id for the saved-tab query.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("itp_draft_query_list", "id", new QFilter[]{new QFilter("billno", "=", draftNumber)});
        DynamicObject[] tabs =null;
        if(dynamicObject != null) {
        	long id = dynamicObject.getLong("id");
        	tabs = BusinessDataServiceHelper.load("itp_draft_tab", "id,tab,taxationsys", new QFilter[]{new QFilter("taxationsys", "=", Long.valueOf(taxationsys)).and(new QFilter("draftid", "=", Long.valueOf(id)))});
        }
        
        
        Set<Long> tabIds =null;
        // recalc forces the tabs to be rebuilt from configuration even when the draft already has
        // saved ones.
        if("recalc".equalsIgnoreCase(CustomEvent) || tabs == null || tabs.length == 0) {
        	
        	SdsjtDraftTabEnum [] tabEnums = SdsjtDraftTabEnum.values();//共享类型
            List<String> tabShareNumbers = new ArrayList<>(12);
            List<String> itemprivateNumbers = new ArrayList<>(12);//独有类型
            // Shared enum entries add their tab number directly. Private entries add an item
            // number, which must first be checked for being enabled.
            for (SdsjtDraftTabEnum tabEnum : tabEnums){
            	if (!tabEnum.isShare()){
            		itemprivateNumbers.add(tabEnum.getItemNumber());
            	}else {
            		tabShareNumbers.add(tabEnum.getTabNumber());
            	}
            }
            
            //考虑到类型是否启用，有底稿追踪等可能被关闭
            DynamicObject[] items = BusinessDataServiceHelper.load("itp_fetchitem", "number",new QFilter[]{new QFilter("number", "in", itemprivateNumbers).and("enable","=","1")});
            List<String> enableNumbers= Arrays.stream(items).map(o -> o.getString("number")).collect(Collectors.toList());
            // Private tabs are added only for tax system "1"; for any other system only the shared
            // tabs remain. Example: taxationsys "2" with every item enabled still yields only the
            // shared tab numbers.
            if (enableNumbers != null && "1".equalsIgnoreCase(taxationsys)){
            	for (SdsjtDraftTabEnum tabEnum : tabEnums){
                	if (enableNumbers.contains(tabEnum.getItemNumber())){
                		tabShareNumbers.add(tabEnum.getTabNumber());
                	}
                }
            }
            
            DynamicObject[] tabNodes = BusinessDataServiceHelper.load("tpo_provision_tab", "id,number,name,taxationsys,parent",new QFilter[]{new QFilter("number", "in", tabShareNumbers)}, "number asc");
            // Only the ids are kept, so both branches end in the same id-based query below.
            tabIds = Arrays.stream(tabNodes).map(o-> o.getLong("id")).collect(Collectors.toSet());
        }else {
        	//沿用底稿中已保存的tab
        	tabIds = Arrays.stream(tabs).map(o-> o.getDynamicObject("tab").getLong("id")).collect(Collectors.toSet());
        }
        
        
        // Sorting by number here sets the order of the nodes passed to the tree builder.
        DynamicObject[] tabNodes = BusinessDataServiceHelper.load("tpo_provision_tab", "id,number,name,taxationsys,parent",new QFilter[]{new QFilter("id", "in", tabIds)}, "number asc");
  
        List<TreeNode> nodeList = new ArrayList<>(16);
        for (int i = 0; i < tabNodes.length; i++) {
            TreeNode leftRoot = new TreeNode();
            String id = tabNodes[i].getString("id");
            String name = tabNodes[i].getString("name");
            String number = tabNodes[i].getString("number");
            // parent is a reference field, so its id is read through the parent.id path.
            String parentid = tabNodes[i].getString("parent.id");
            leftRoot.setId(id);
            leftRoot.setText(name);
            leftRoot.setType(number);
            leftRoot.setParentid(parentid);
            nodeList.add(leftRoot);
        }

        List<TreeNode> treeNodes = TreeUtils.buildWithChildren(nodeList);
        return treeNodes;
    }

}
