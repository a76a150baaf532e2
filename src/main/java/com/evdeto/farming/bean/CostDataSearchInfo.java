/*
 * Groups plant, tunnel and farm-operation cost entries under the keys shown in
 * CostDataSearchBean's sample.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class CostDataSearchInfo implements Serializable {

    public List<CostDataPlantInfo> plantInfoArr;
    public List<CostDataTunnelInfo> tunnelInfoArr;
    public List<CostDataFarmerInfo> farmerInfoArr;


}
