/*
 * Contract for building the parameter map of an ERP token request for a facade.
 */
package com.welritor.erp.library.network.erpapi;

import com.welritor.erp.library.db.entity.CloudFacadesEntity;

import java.util.Map;

public interface IERPApiTokenProtocol {
    Map<String, String> CreateAccessTokenParams(CloudFacadesEntity facadesEntity);
}
