/*
 * Holds one entry's name, header, message and numeric id as a plain mutable record, and exposes
 * the header through SideBase.
 */
package mall.hicar.com.hsmerchant.view;

import mall.hicar.com.hsmerchant.utils.SideBase;

public class SortModel implements SideBase{

    /**
     * 分类名称
     */
    private String cityName;

    /**
     * 分类id
     */
    private int id;

    /**
     * 分类首字母
     */
    private String cityHeader;

    /**
     * 通用字段
     */
    private String cityMes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

/**
 * The id is not set here and stays 0 until setId is called.
 */
public SortModel(String cityName, String cityHeader, String cityMes){
        this.cityName = cityName;
        this.cityHeader = cityHeader;
        this.cityMes = cityMes;
    }

    public String getCityName(){
        return cityName;
        }

public void setCityName(String cityName){
        this.cityName=cityName;
        }

public String getCityHeader(){
        return cityHeader;
        }

public void setCityHeader(String cityHeader){
        this.cityHeader=cityHeader;
        }

public String getCityMes(){
        return cityMes;
        }

public void setCityMes(String cityMes){
        this.cityMes=cityMes;
        }

/**
 * Returns cityHeader rather than the name, so code working through SideBase sees the header value.
 */
@Override
public String getLetterName(){
        return cityHeader;
        }
}
