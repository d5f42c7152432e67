package net.garlanex.android.repository;

/**
 * House creation and joining, both keyed by house name and post code.
 */
public interface IHouseRepository {

    interface OnCreateAndJoinToHouseCallback {
        void onSuccess();
        void onError(String error);
    }

    interface OnJoinHouseCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * Success callbacks carry no data.
     */
    void createAndJoinToHouse(String houseName, String postCode, IHouseRepository.OnCreateAndJoinToHouseCallback callback);

    void joinHouse(String houseName, String postCode, IHouseRepository.OnJoinHouseCallback callback);
}
