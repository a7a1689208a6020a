package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A restaurant document read back from the cloud store. restImage names the stored logo, restImg holds its downloaded bytes.
 */
@Getter
@Setter
public class Restaurant implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String restImage;
    private byte[] restImg;
    private long modifiedTime;

    public Restaurant() {
    }
}
