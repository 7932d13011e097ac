package com.ixravex.getfitplus.interfaces;

/**
 * This class is responsible to hold similarity between all Models and in
 * particular to mark a data models as data transfer objects of remoter service
 * 
 */
public interface IBaseModel {
}
