/*
 * Holds a single shared instance of each of eight repositories, created when the factory itself is
 * first built. getInstance creates the factory on its first call and returns the stored one
 * afterwards. Each getter therefore returns the same object on every call. A repository
 * constructed directly elsewhere, as the utilities account presenter does, is a separate object
 * from the one handed out here.
 */
package net.garlanex.android.repository;

import net.garlanex.android.repository.impl.BillRepository;
import net.garlanex.android.repository.impl.CardRepository;
import net.garlanex.android.repository.impl.PaymentRepository;
import net.garlanex.android.repository.impl.ReferralCodeRepository;
import net.garlanex.android.repository.impl.RentPaymentRepository;
import net.garlanex.android.repository.impl.TransactionRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.repository.impl.UtilitiesAccountsRepository;

public class RepositoryFactory {

    private static RepositoryFactory instance;

    /**
     * All eight repositories are built eagerly, when the factory is constructed, not when their
     * getters are first called.
     */
    private final IBillRepository billRepository = new BillRepository();
    private final ICardRepository cardRepository = new CardRepository();
    private final IPaymentRepository paymentRepository = new PaymentRepository();
    private final IRentPaymentRepository rentPaymentRepository = new RentPaymentRepository();
    private final IUserRepository userRepository = new UserRepository();
    private final IUtilitiesAccountsRepository accountsRepository = new UtilitiesAccountsRepository();
    private final ITransactionRepository transactionRepository = new TransactionRepository();
    private final IReferralCodeRepository referralCodeRepository = new ReferralCodeRepository();

    /**
     * The private constructor makes getInstance the only way to obtain the factory.
     */
    private RepositoryFactory() {}

    public static RepositoryFactory getInstance() {
        // The check and the assignment are not synchronized. The first call stores the new
        // factory, and later calls return it.
        return instance != null ? instance : (instance = new RepositoryFactory());
    }

    public IRentPaymentRepository getRentPaymentRepository() {
        return rentPaymentRepository;
    }

    public IBillRepository getBillRepository() {
        return billRepository;
    }

    public ICardRepository getCardRepository() {
        return cardRepository;
    }

    public IPaymentRepository getPaymentRepository() {
        return paymentRepository;
    }

    public IUserRepository getUserRepository() {
        return userRepository;
    }

    public IUtilitiesAccountsRepository getAccountsRepository() {
        return accountsRepository;
    }

    public ITransactionRepository getTransactionRepository() {
        return transactionRepository;
    }

    public IReferralCodeRepository getReferralCodeRepository() {
        return referralCodeRepository;
    }
}
