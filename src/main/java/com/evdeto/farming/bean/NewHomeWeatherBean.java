/*
 * Response model for the home-page weather. invoke_result carries the call status. farmInfoWeather
 * nests two parts: farming advice, split by crop type into suitable and unsuitable lists, and a
 * list of weather warnings. Only the warning classes are Serializable, so a single warning can go
 * into an Intent or Bundle extra while the advice classes cannot. Field and accessor names,
 * including the spelling unsuitablu, are left as written; a name-based JSON mapping would leave a
 * renamed field null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页天气：农事建议（适宜、不适宜）和天气预警
 */
public class NewHomeWeatherBean {

    /**
     * Status string of the call; farmInfoWeather stays null if the reply omits it.
     */
    private String invoke_result;
    private FarmInfoWeatherBean farmInfoWeather;

    public String getInvoke_result() {
        return invoke_result;
    }

    public void setInvoke_result(String invoke_result) {
        this.invoke_result = invoke_result;
    }

    public FarmInfoWeatherBean getFarmInfoWeather() {
        return farmInfoWeather;
    }

    public void setFarmInfoWeather(FarmInfoWeatherBean farmInfoWeather) {
        this.farmInfoWeather = farmInfoWeather;
    }

    /**
     * Holds the two parts of the weather payload; either one is null when the reply leaves it out.
     */
    public static class FarmInfoWeatherBean {
        /**
         * Advice grouped by crop type, one entry per crop in each of the suitable and unsuitable
         * lists.
         */
        private FarmworkSuggestBean farmworkSuggest;
        private List<WarnInfoListBean> warnInfoList;

        public FarmworkSuggestBean getFarmworkSuggest() {
            return farmworkSuggest;
        }

        public void setFarmworkSuggest(FarmworkSuggestBean farmworkSuggest) {
            this.farmworkSuggest = farmworkSuggest;
        }

        public List<WarnInfoListBean> getWarnInfoList() {
            return warnInfoList;
        }

        public void setWarnInfoList(List<WarnInfoListBean> warnInfoList) {
            this.warnInfoList = warnInfoList;
        }

        /**
         * 农事建议
         */
        public static class FarmworkSuggestBean {
            /**
             * The suitable and unsuitable lists use separate element types with identical fields,
             * so code that reads both must handle each type; the two cannot be merged into one
             * typed list without conversion.
             */
            private List<SuitableBean> suitable;
            private List<UnsuitabluBean> unsuitablu;

            public List<SuitableBean> getSuitable() {
                return suitable;
            }

            public void setSuitable(List<SuitableBean> suitable) {
                this.suitable = suitable;
            }

            public List<UnsuitabluBean> getUnsuitablu() {
                return unsuitablu;
            }

            public void setUnsuitablu(List<UnsuitabluBean> unsuitablu) {
                this.unsuitablu = unsuitablu;
            }

            /**
             * 适宜的农事：作物类型及农事名称
             */
            public static class SuitableBean {
                /**
                 * The crop type this entry covers; farmingTypeNameList holds the activity names
                 * for it, for example two names give two strings in the list.
                 */
                private String cropTypeName;
                private List<String> farmingTypeNameList;

                public String getCropTypeName() {
                    return cropTypeName;
                }

                public void setCropTypeName(String cropTypeName) {
                    this.cropTypeName = cropTypeName;
                }

                public List<String> getFarmingTypeNameList() {
                    return farmingTypeNameList;
                }

                public void setFarmingTypeNameList(List<String> farmingTypeNameList) {
                    this.farmingTypeNameList = farmingTypeNameList;
                }
            }

            /**
             * 不适宜的农事：作物类型及农事名称
             */
            public static class UnsuitabluBean {
                private String cropTypeName;
                private List<String> farmingTypeNameList;

                public String getCropTypeName() {
                    return cropTypeName;
                }

                public void setCropTypeName(String cropTypeName) {
                    this.cropTypeName = cropTypeName;
                }

                public List<String> getFarmingTypeNameList() {
                    return farmingTypeNameList;
                }

                public void setFarmingTypeNameList(List<String> farmingTypeNameList) {
                    this.farmingTypeNameList = farmingTypeNameList;
                }
            }
        }

        /**
         * 天气预警，通过Intent传给预警详情页
         */
        public static class WarnInfoListBean implements Serializable {
            /**
             * A fixed serial id keeps the computed default from changing when fields are added,
             * which would make reading a serialized warning fail.
             */
            private static final long serialVersionUID = 1L;
            private String warningName;
            private String warningMessage;
            /**
             * Farming advice tied to this warning, as plain strings, separate from the crop-keyed
             * FarmworkSuggestBean.
             */
            private List<String> farmworkSuggest;
            /**
             * This type must stay Serializable, because it is serialized together with the warning
             * that holds it; a non-serializable value here would make serializing the warning
             * throw.
             */
            private ProtectiveMeasuresBean protectiveMeasures;

            public String getWarningName() {
                return warningName;
            }

            public void setWarningName(String warningName) {
                this.warningName = warningName;
            }

            public String getWarningMessage() {
                return warningMessage;
            }

            public void setWarningMessage(String warningMessage) {
                this.warningMessage = warningMessage;
            }

            public List<String> getFarmworkSuggest() {
                return farmworkSuggest;
            }

            public void setFarmworkSuggest(List<String> farmworkSuggest) {
                this.farmworkSuggest = farmworkSuggest;
            }

            public ProtectiveMeasuresBean getProtectiveMeasures() {
                return protectiveMeasures;
            }

            public void setProtectiveMeasures(ProtectiveMeasuresBean protectiveMeasures) {
                this.protectiveMeasures = protectiveMeasures;
            }

            /**
             * 防护措施：设施、大田
             */
            public static class ProtectiveMeasuresBean implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * Measures for open fields, kept beside the measures for facilities.
                 */
                private String facilities;
                private String field;

                public String getFacilities() {
                    return facilities;
                }

                public void setFacilities(String facilities) {
                    this.facilities = facilities;
                }

                public String getField() {
                    return field;
                }

                public void setField(String field) {
                    this.field = field;
                }
            }
        }
    }
}
