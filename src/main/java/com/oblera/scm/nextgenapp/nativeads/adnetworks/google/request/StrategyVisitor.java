/*
 * Chooses the AdRequestBuildingStrategy for one filter parameter by double dispatch. A
 * ParameterValue's accept calls the matching visit, which stores a strategy built from the
 * targeting name and the parameter definition, plus the model's range table for ranges.
 * getStrategy is read after accept and returns null when no strategy applies. That happens for
 * boolean values and for dual values whose definition key is neither of the two handled keys. Each
 * instance serves one parameter, since the stored strategy is kept between visits.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request;

import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.AdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.DualParameterNumberListAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.DualParameterRangeListAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.MultiParameterAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.SingleParameterAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.model.FilterParametersModel;
import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;

import java.util.List;

public class StrategyVisitor implements ParameterValueVisitor {

    /**
     * Null until a visit assigns it. A visit that assigns nothing leaves the earlier value in
     * place.
     */
    private AdRequestBuildingStrategy mAdRequestBuildingStrategy;
    private ParameterDefinition mParameterDefinition;
    private String mTargeting;
    private FilterParametersModel mFilterParametersModel;

    public StrategyVisitor(String targeting, ParameterDefinition parameterDefinition, FilterParametersModel model) {
        this.mParameterDefinition = parameterDefinition;
        this.mTargeting = targeting;
        this.mFilterParametersModel = model;
    }

    @Override
    public void visit(SingleParameterValue parameterValue) {
        this.mAdRequestBuildingStrategy = new SingleParameterAdRequestBuildingStrategy(mTargeting, parameterValue, mParameterDefinition);
    }

    @Override
    public void visit(MultiParameterValue parameterValue) {
        this.mAdRequestBuildingStrategy = new MultiParameterAdRequestBuildingStrategy(mTargeting, parameterValue, mParameterDefinition);
    }

    @Override
    public void visit(BooleanParameterValue parameterValue) {
        // boolean parameters are not sent as targeting
    }

    @Override
    public void visit(DualParameterValue parameterValue) {
        // mParameterDefinition must be non-null here. Its key decides whether the two values are
        // matched against predefined ranges or expanded into every integer between them.
        String filtersKey = mParameterDefinition.key;


        if (isARangeList(filtersKey)) {
            String categoryCode = mFilterParametersModel.getCategoryCode();
            // Range table for the current category. It is null if the category has no entry, and
            // the range strategy then logs the failure when applied.
            List<Range> rangeList = mFilterParametersModel.getRangeMap().get(categoryCode);
            this.mAdRequestBuildingStrategy = new DualParameterRangeListAdRequestBuildingStrategy(mTargeting, parameterValue, rangeList);
        } else if (isANumberList(filtersKey)) {
            this.mAdRequestBuildingStrategy = new DualParameterNumberListAdRequestBuildingStrategy(mTargeting, parameterValue);
        }

    }

    public AdRequestBuildingStrategy getStrategy() {
        return this.mAdRequestBuildingStrategy;
    }

    /**
     * Only the exact, case-sensitive key "suborder" selects range matching, and a null key yields
     * false.
     */
    private boolean isARangeList(String filtersKey) {
        return filtersKey != null && filtersKey.equals("suborder");
    }

    /**
     * Only the exact key "regdate" selects integer expansion.
     */
    private boolean isANumberList(String filtersKey) {
        return filtersKey != null && filtersKey.equals("regdate");
    }

}
