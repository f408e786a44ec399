/*
 * Turns an upsell response into three lookup maps keyed by upsell code: a widget model and a frame
 * model for each upsell, and a list of choice models for its purchasable options. An upsell with
 * no subtypes gets one synthesized choice, copied from its own price and duration fields and
 * marked selected in its data. Two notions of selection coexist. findChoice reads the selection
 * flag carried in the response data, while getSelectedChoice reads the local flag set on choice
 * models through setSelected.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_upsell;

import com.belnono.data.objects.UpsellInfo;
import com.belnono.data.objects.UpsellSubInfo;
import com.belnono.data.responses.UpsellResponse;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionChoiceModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionFrameModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionWidgetModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpsellResponseParser implements Serializable {

    /**
     * Linked maps keep upsells in response order. If two upsells share a code, the later one
     * replaces the earlier one's widget, frame and choice list.
     */
    private Map<String, List<UpsellOptionChoiceModel>> choices = new LinkedHashMap<>();
    private Map<String, UpsellOptionFrameModel> frames = new LinkedHashMap<>();
    private Map<String, UpsellOptionWidgetModel> widgets = new LinkedHashMap<>();

    private String foreFrontUpsellCode;

    public static UpsellResponseParser fromResponse(UpsellResponse data) {

        UpsellResponseParser resultList = new UpsellResponseParser();

        for (UpsellInfo upsellOption : data.getUpsells()) {
            UpsellOptionWidgetModel adapterWidget = new UpsellOptionWidgetModel(upsellOption);
            UpsellOptionFrameModel adapterFrame = new UpsellOptionFrameModel(upsellOption);

            resultList.frames.put(upsellOption.getCode(), adapterFrame);
            resultList.widgets.put(upsellOption.getCode(), adapterWidget);
            // The empty list must be in place before either branch below, because both branches
            // add to it through choices.get on this code.
            resultList.choices.put(upsellOption.getCode(), new ArrayList<>());
            // This is assigned inside the loop, so the field stays null when the response holds no
            // upsells.
            resultList.foreFrontUpsellCode = data.getForeFrontUpsellCode();

            if (upsellOption.getSubTypes().isEmpty()) {
                // This path is for upsells with no subtypes (just price & durations)
                UpsellSubInfo realOption = new UpsellSubInfo();
                realOption.setPeriodLabel(upsellOption.getPeriodLabel());
                realOption.setDuration(upsellOption.getDuration());
                realOption.setDurationUnit(upsellOption.getDurationUnit());
                realOption.setPrice(upsellOption.getPrice());
                // Giving the synthesized choice the upsell's own code lets the code-matching
                // fallback in findChoice find it too.
                realOption.setCode(upsellOption.getCode());
                // Marking it selected in the data makes findChoice on this upsell code return it
                // in the first pass.
                realOption.setSelected(true);
                UpsellOptionChoiceModel adapter = new UpsellOptionChoiceModel(realOption, upsellOption);
                resultList.choices.get(upsellOption.getCode()).add(adapter);
            } else {
                for (UpsellSubInfo realOption : upsellOption.getSubTypes()) {
                    UpsellOptionChoiceModel adapter = new UpsellOptionChoiceModel(realOption, upsellOption);
                    resultList.choices.get(upsellOption.getCode()).add(adapter);
                }
            }
        }

        return resultList;
    }

    /**
     * The constructor is private, so instances come only from fromResponse.
     */
    private UpsellResponseParser() {
    }

    /**
     * Returns the live map, so entries callers change show up in later lookups.
     */
    public Map<String, List<UpsellOptionChoiceModel>> getChoices() {
        return choices;
    }

    /**
     * Works in two passes. First the code is read as an upsell code and the first choice whose
     * data is selected is returned. If there is none, every choice is scanned in response order
     * for one whose own code equals it. For example, a subtype coded "B" under upsell "A" with no
     * selected data is found only by the second pass. Returns null when neither pass matches.
     */
    public UpsellOptionChoiceModel findChoice(String code) {
        List<UpsellOptionChoiceModel> upsellChoices = getChoices().get(code);
        if (upsellChoices != null) {
            for (UpsellOptionChoiceModel choiceModel : upsellChoices) {
                if (choiceModel.isDataSelected()) {
                    return choiceModel;
                }
            }
        }
        for (List<UpsellOptionChoiceModel> fallbackUpsellChoices : getChoices().values()) {
            for (UpsellOptionChoiceModel choiceModel : fallbackUpsellChoices) {
                if (Objects.equals(choiceModel.getCode(), code)) {
                    return choiceModel;
                }
            }
        }
        return null;
    }

    public String getForeFrontUpsellCode() {
        return foreFrontUpsellCode;
    }

    public Map<String, UpsellOptionFrameModel> getFrames() {
        return frames;
    }

    /**
     * Uses the local flag, which starts false on every model. So this returns null until some
     * choice under the widget's code has had setSelected(true), and also when that code has no
     * entry.
     */
    public UpsellOptionChoiceModel getSelectedChoice(UpsellOptionWidgetModel upsellOptionWidgetModel) {
        List<UpsellOptionChoiceModel> upsellChoices = getChoices().get(upsellOptionWidgetModel.getCode());
        if (upsellChoices != null) {
            for (UpsellOptionChoiceModel choiceModel : upsellChoices) {
                if (choiceModel.isSelected()) {
                    return choiceModel;
                }
            }
        }
        return null;
    }

    public Map<String, UpsellOptionWidgetModel> getWidgets() {
        return widgets;
    }

    public boolean hasSelectedChoice(UpsellOptionWidgetModel upsellOptionWidgetModel) {
        return getSelectedChoice(upsellOptionWidgetModel) != null;
    }

}
