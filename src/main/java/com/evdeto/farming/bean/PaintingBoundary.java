/*
 * Extends BaseBean with a ResultBean describing a base to draw: its id, an X and Y coordinate, a
 * static picture string and a list of partitions. Each partition has its own id, coordinates and
 * picture. All state is private and is reached through plain getters and setters, nested from
 * PaintingBoundary to ResultBean to PartitionsInfosBean.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 绘制基地边界
 */

public class PaintingBoundary extends BaseBean {

    /**
     * Stays null until it is set, and getResult returns it as it is.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * A static nested class, so it can be created without an enclosing PaintingBoundary.
     */
    public static class ResultBean {

        private int base_id;
        /**
         * Coordinates are primitive doubles and read as 0.0 when never set.
         */
        private double coordinate_X;
        private double coordinate_Y;
        private String static_picture;
        /**
         * The setter stores the given list reference and the getter returns that same reference,
         * so changes made through the returned list show up in this object.
         */
        private List<PartitionsInfosBean> partitions_infos;

        public int getBase_id() {
            return base_id;
        }

        public void setBase_id(int base_id) {
            this.base_id = base_id;
        }

        public double getCoordinate_X() {
            return coordinate_X;
        }

        public void setCoordinate_X(double coordinate_X) {
            this.coordinate_X = coordinate_X;
        }

        public double getCoordinate_Y() {
            return coordinate_Y;
        }

        public void setCoordinate_Y(double coordinate_Y) {
            this.coordinate_Y = coordinate_Y;
        }

        public String getStatic_picture() {
            return static_picture;
        }

        public void setStatic_picture(String static_picture) {
            this.static_picture = static_picture;
        }

        public List<PartitionsInfosBean> getPartitions_infos() {
            return partitions_infos;
        }

        public void setPartitions_infos(List<PartitionsInfosBean> partitions_infos) {
            this.partitions_infos = partitions_infos;
        }

        /**
         * One partition of the base: an int id, double coordinates that default to 0.0, and a
         * picture string that defaults to null.
         */
        public static class PartitionsInfosBean {

            private int partitions_id;
            private double partitions_coordinate_X;
            private double partitions_coordinate_Y;
            private String partitions_picture;

            public int getPartitions_id() {
                return partitions_id;
            }

            public void setPartitions_id(int partitions_id) {
                this.partitions_id = partitions_id;
            }

            public double getPartitions_coordinate_X() {
                return partitions_coordinate_X;
            }

            public void setPartitions_coordinate_X(double partitions_coordinate_X) {
                this.partitions_coordinate_X = partitions_coordinate_X;
            }

            public double getPartitions_coordinate_Y() {
                return partitions_coordinate_Y;
            }

            public void setPartitions_coordinate_Y(double partitions_coordinate_Y) {
                this.partitions_coordinate_Y = partitions_coordinate_Y;
            }

            public String getPartitions_picture() {
                return partitions_picture;
            }

            public void setPartitions_picture(String partitions_picture) {
                this.partitions_picture = partitions_picture;
            }
        }
    }
}
