package com.fenmeria.getir.dbmodels;

/**
 * One change to the Getir restaurant: its status code, courier availability (1 or 0) or average
 * preparation time in minutes. Fields that were not set stay null.
 */
public class GetirRestaurantUpdateReq {

    public Integer status;
    public Integer iscourieravailable;
    public Integer averagepreparationtime;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getIscourieravailable() {
        return iscourieravailable;
    }

    public void setIscourieravailable(int iscourieravailable) {
        this.iscourieravailable = iscourieravailable;
    }

    public Integer getAveragepreparationtime() {
        return averagepreparationtime;
    }

    public void setAveragepreparationtime(int averagepreparationtime) {
        this.averagepreparationtime = averagepreparationtime;
    }

    @Override
    public String toString() {
        return "GetirRestaurantUpdateReq{" +
                "status=" + status +
                ", iscourieravailable=" + iscourieravailable +
                ", averagepreparationtime=" + averagepreparationtime +
                '}';
    }
}
