/*
 * Describes one agricultural operation record: an int id, its time as a nullable Long, and the
 * plant image with the plant, tunnel, type and breed names.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class EvaluationInfo implements Serializable {
    private static final long serialVersionUID = 844388290103758133L;
    public int agriculturalId;
    public Long agriculturalOperatingTime;
    public String agriculturalPlantImg;
    public String agriculturalPlantName;
    public String agriculturalTunnelName;
    public String agriculturalTypeName;
    public String agriculturalBreedName;
}
