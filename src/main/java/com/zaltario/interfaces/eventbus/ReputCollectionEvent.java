package com.zaltario.interfaces.eventbus;

/**
 * Describe:信誉档案收藏状态变化通知。id names the record, status is Constants.statusOn
 * (collected) or Constants.statusOff.
 */
public class ReputCollectionEvent {
    private String id;
    private String status;

    public ReputCollectionEvent(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The collection state to show for the record in the result list.
     */
    public String getReputResultView() {
        return status;
    }
}
