// Cloud code stand-in, replacing the hosted Garlanex cloud code and the MangoPay payment service behind it.
// Data lives in Parse classes: HouseName, _User, MangoUser, MangoCard, MangoBank (utility payees, and a
// house's rent account with "house" set), MangoBankWireRef (a user's reference for a bank), MangoPayment,
// DiscountCode {code, discount pennies} and BillDiscount. Amounts are integer pennies.
// MangoPay answers UNPAID (createPaymentForBill declines) unless Parse Config "paymentsStandInPaid" is true
// (master key only). When paid and Parse Config "paymentsStandInSecure3D" is true, a payment waits for
// 3-D Secure: /3ds/<id> then /CloudCode/public/redirect.php?transactionId=<id> (server.js) completes it.
const crypto = require('crypto');

const M = { useMasterKey: true };
const USER = { requireUser: true };
const FEE_RATE = 0.01; // card processing fee: 1% of the amount, rounded to a penny
const DECLINED = 'Transaction refused by the bank';
const PAYEES = [ // utility payees the app names (DirectBillPresenter)
  ['BRITISH GAS', 'PO Box 1, Leicester', '10000001', '000001'],
  ['NPOWER', 'PO Box 2, Sheffield', '10000002', '000002'],
];

const fail = message => { throw new Parse.Error(Parse.Error.SCRIPT_FAILED, message); };
const q = className => new Parse.Query(className);
const own = user => new Parse.ACL(user);
const pointer = o => Parse.Object.fromJSON({ className: o.className, objectId: o.id });
const mangoId = () => String(crypto.randomInt(1e8, 1e9));
const define = (name, fn) => Parse.Cloud.define(name, fn, USER);
const required = (p, keys) => keys.forEach(k => p[k] || fail(`${k} is required`));
const config = async key => (await Parse.Config.get(M)).get(key) === true;

Parse.Cloud.beforeSave(Parse.User, ({ object }) => {
  if (object.get('testing') == null) object.set('testing', false);
});

// Device registration stand-in: without GCM an installation has no push token, and Parse Server sends
// only to installations that have one, so the installationId stands in for it.
Parse.Cloud.beforeSave(Parse.Installation, ({ object }) => {
  if (!object.get('deviceToken') && object.get('installationId')) object.set('deviceToken', object.get('installationId'));
});

define('getHouseName', async ({ params: p }) =>
  await q('HouseName').equalTo('name', p.name).equalTo('postCode', p.postCode).first(M) ||
  fail('No house found with this name and post code'));

// MangoPay users

define('createMangoUser', async ({ user, params: p }) => {
  const fields = ['Email', 'FirstName', 'LastName', 'Birthday', 'Nationality', 'CountryOfResidence'];
  required(p, fields);
  const mangoUser = user.get('MangoUser') ? await user.get('MangoUser').fetch(M) :
    new Parse.Object('MangoUser', { user, MangoPayUserId: mangoId(), MangoPayWalletId: mangoId(), ACL: own(user) });
  fields.forEach(k => mangoUser.set(k, p[k]));
  await mangoUser.save(null, M);
  await user.save({ MangoUser: mangoUser }, M);
  return { Id: mangoUser.get('MangoPayUserId') };
});

// Cards

const cardMap = c => Object.assign({ objectId: c.id },
  ...['cardNumber', 'cardExpirationDate', 'MangoPayCardId', 'MangoPayWalletId', 'Currency', 'STATUS'].map(k => ({ [k]: c.get(k) })),
  c.get('defaultCard') ? { defaultCard: true } : {});
const cards = user => q('MangoCard').equalTo('user', user).ascending('createdAt').find(M);
const myCard = (user, card) => q('MangoCard').equalTo('user', user).get((card && card.id) || fail('MangoCard is required'), M);

define('listMangoCards', async ({ user }) => (await cards(user)).map(cardMap));

define('createMangoCard', async ({ user, params: p }) => {
  if (!user.get('MangoUser')) fail('Please set up your payment details first');
  const mangoUser = await user.get('MangoUser').fetch(M);
  const number = String(p.cardNumber || '').replace(/\s/g, '');
  if (!/^\d{12,19}$/.test(number)) fail('Invalid card number');
  if (!/^(0[1-9]|1[0-2])\d\d$/.test(p.cardExpirationDate || '')) fail('Invalid expiry date (MMYY)');
  if (!/^\d{3,4}$/.test(String(p.cardCvx || ''))) fail('Invalid security code');
  await new Parse.Object('MangoCard', {
    user, cardNumber: number.slice(0, 6) + 'X'.repeat(number.length - 10) + number.slice(-4),
    cardExpirationDate: p.cardExpirationDate, MangoPayCardId: mangoId(),
    MangoPayWalletId: mangoUser.get('MangoPayWalletId'), Currency: p.Currency || 'GBP', STATUS: 'VALID', ACL: own(user),
  }).save(null, M);
  return (await cards(user)).map(cardMap);
});

define('deleteMangoCard', async ({ user, params: p }) => {
  await (await myCard(user, p.MangoCard)).destroy(M);
});

define('setDefaultMangoCard', async ({ user, params: p }) => {
  const card = await myCard(user, p.MangoCard);
  const others = (await cards(user)).filter(c => c.get('defaultCard') && c.id !== card.id);
  others.forEach(c => c.unset('defaultCard'));
  await Parse.Object.saveAll(others, M);
  await card.save({ defaultCard: true }, M);
});

// Banks: utility payees, and the house's rent account

const banks = async user => (await q('MangoBank').ascending('createdAt').find(M))
  .filter(b => !b.get('house') || (user.get('house') && b.get('house').id === user.get('house').id));

// The user's accounts as the app lists them; setMangoBankWireRef answers with them too.
const accounts = async user => {
  const refs = await q('MangoBankWireRef').equalTo('user', user).find(M);
  return (await banks(user)).map(b => {
    const ref = refs.find(r => r.get('MangoBank').id === b.id);
    const account = { objectId: b.id };
    ['OwnerName', 'OwnerAddress', 'AccountNumber', 'SortCode'].forEach(k => { account[k] = b.get(k); });
    // A rent account's reference is the house's, unless this user set their own.
    const bankWireRef = ref ? ref.get('BankWireRef') : b.get('BankWireRef');
    if (bankWireRef) account.BankWireRef = bankWireRef;
    if (b.get('house')) account.house = b.get('house').id;
    return account;
  });
};

define('listMangoBanks', async ({ user }) => accounts(user));

define('setMangoBankWireRef', async ({ user, params: p }) => {
  required(p, ['MangoBank', 'BankWireRef']);
  const bank = (await banks(user)).find(b => b.id === p.MangoBank.id) || fail('Account not found');
  const ref = await q('MangoBankWireRef').equalTo('user', user).equalTo('MangoBank', bank).first(M) ||
    new Parse.Object('MangoBankWireRef', { user, MangoBank: bank, ACL: own(user) });
  await ref.save({ BankWireRef: p.BankWireRef }, M);
  return accounts(user);
});

define('createRentMangoBank', async ({ user, params: p }) => {
  const house = user.get('house') || fail('Please join a house first');
  required(p, ['OwnerName', 'OwnerAddress', 'AccountNumber', 'SortCode', 'BankWireRef']);
  const AccountNumber = p.AccountNumber.replace(/[\s-]/g, ''), SortCode = p.SortCode.replace(/[\s-]/g, '');
  if (!/^\d{8}$/.test(AccountNumber)) fail('The account number must have 8 digits');
  if (!/^\d{6}$/.test(SortCode)) fail('The sort code must have 6 digits');
  if (await q('MangoBank').equalTo('house', house).first(M)) fail('This house already has a rent account');
  await new Parse.Object('MangoBank', {
    OwnerName: p.OwnerName, OwnerAddress: p.OwnerAddress, AccountNumber, SortCode, BankWireRef: p.BankWireRef,
    Type: p.Type || 'GB', house, createdBy: user,
  }).save(null, M);
});

define('deleteRentMangoBank', async ({ user }) => {
  const house = user.get('house') || fail('Please join a house first');
  const bank = await q('MangoBank').equalTo('house', house).first(M) || fail('This house has no rent account');
  await Parse.Object.destroyAll(await q('MangoBankWireRef').equalTo('MangoBank', bank).find(M), M);
  await bank.destroy(M);
});

// Payments

async function details(user, billPointer) {
  const bill = await q('Bills').get((billPointer && billPointer.id) || fail('Bill is required'), M);
  if (!user.get('house') || !bill.get('house') || bill.get('house').id !== user.get('house').id) fail('This bill is not in your house');
  const split = (bill.get('splits') || {})[user.id];
  if (!(split > 0)) fail('You have nothing to pay on this bill');
  const paid = (bill.get('payments') || {})[user.id];
  if (paid && paid !== 'XX') fail('You have already paid this bill');
  if (!bill.get('MangoBank')) fail('This bill is not paid by card');
  const bank = await bill.get('MangoBank').fetch(M);
  const card = await q('MangoCard').equalTo('user', user).equalTo('defaultCard', true).first(M) || fail('Please choose a default card');
  const applied = await q('BillDiscount').equalTo('user', user).equalTo('Bill', bill).first(M);
  const amount = Math.round(split), fees = Math.round(amount * FEE_RATE);
  const discount = Math.min(applied ? Math.round(applied.get('discount')) : 0, amount + fees);
  return { bill, bank, card, amount, fees, discount, total: amount + fees - discount };
}

const detailsMap = d => ({
  billMangoBank: { OwnerName: d.bank.get('OwnerName') },
  defaultMangoCard: { cardNumber: d.card.get('cardNumber') },
  bill: { BankWireRef: d.bill.get('BankWireRef') || '' },
  amount: d.amount, fees: d.fees, discount: d.discount, total: d.total,
});

define('getPaymentDetailsForBill', async ({ user, params: p }) => detailsMap(await details(user, p.Bill)));

define('setDiscountCodeForBill', async ({ user, params: p }) => {
  const code = await q('DiscountCode').equalTo('code', p.code || fail('Please enter a code')).first(M) || fail('Unknown discount code');
  const { bill } = await details(user, p.Bill);
  const applied = await q('BillDiscount').equalTo('user', user).equalTo('Bill', bill).first(M) ||
    new Parse.Object('BillDiscount', { user, Bill: bill, ACL: own(user) });
  await applied.save({ code: p.code, discount: code.get('discount') }, M);
  return detailsMap(await details(user, p.Bill));
});

// The app reads this function's errors as JSON after the first "{" (PaymentDetailsParser.getError).
const declined = message => fail(`Payment declined ${JSON.stringify({ ResultMessage: message })}`);

define('createPaymentForBill', async ({ user, params: p }) => {
  const d = await details(user, p.Bill).catch(e => declined(e.message));
  const payment = new Parse.Object('MangoPayment', { // pointers only, so the result the app gets stays small
    user: pointer(user), Bill: pointer(d.bill), MangoBank: pointer(d.bank), MangoCard: pointer(d.card), BankWireRef: d.bill.get('BankWireRef') || '',
    DebitedAmount: d.total, Fees: d.fees, Discount: d.discount, ACL: own(user),
  });
  if (!await config('paymentsStandInPaid')) {
    await payment.save({ Status: 'FAILED', ResultMessage: DECLINED }, M);
    declined(DECLINED);
  }
  if (await config('paymentsStandInSecure3D')) {
    await payment.save({ Status: 'CREATED' }, M);
    return { SecureModeRedirectURL: `${new URL(Parse.serverURL).origin}/3ds/${payment.id}` };
  }
  return payment.save({ Status: 'SUCCEEDED' }, M);
});

define('listSuccessfulPayments', async ({ user }) =>
  (await q('MangoPayment').equalTo('user', user).equalTo('Status', 'SUCCEEDED').include('MangoBank').descending('createdAt').find(M))
    .map(x => ({
      objectId: x.id, DebitedAmount: x.get('DebitedAmount'), MangoBank: { OwnerName: x.get('MangoBank').get('OwnerName') },
      BankWireRef: x.get('BankWireRef'), createdAt: x.createdAt.toISOString(),
    })));

// Referral codes

define('beforeSaveUser', async ({ user }) => {
  while (!user.get('referralCode')) {
    const code = crypto.randomBytes(3).toString('hex').toUpperCase();
    if (!await q(Parse.User).equalTo('referralCode', code).first(M)) await user.save({ referralCode: code }, M);
  }
  return user.get('referralCode');
});

define('setReferrer', async ({ user, params: p }) => {
  const code = String(p.referralCode || '').trim().toUpperCase() || fail('Please enter a referral code');
  const owner = await q(Parse.User).equalTo('referralCode', code).first(M) || fail('Unknown referral code');
  if (owner.id === user.id) fail('You cannot use your own referral code');
  if (user.get('referrer')) fail('You have already used a referral code');
  await user.save({ referrer: owner }, M);
});

module.exports = {
  // Creates the utility payees the app names when they are missing.
  async seed() {
    for (const [OwnerName, OwnerAddress, AccountNumber, SortCode] of PAYEES) {
      if (!await q('MangoBank').equalTo('OwnerName', OwnerName).first(M)) {
        await new Parse.Object('MangoBank', { OwnerName, OwnerAddress, AccountNumber, SortCode, Type: 'GB' }).save(null, M);
      }
    }
  },
  // MangoPay's answer after 3-D Secure: a pending payment succeeds when paid mode is on, else it fails.
  async completeSecure3D(id) {
    const payment = await q('MangoPayment').equalTo('Status', 'CREATED').get(id, M);
    const paid = await config('paymentsStandInPaid');
    return payment.save(paid ? { Status: 'SUCCEEDED' } : { Status: 'FAILED', ResultMessage: DECLINED }, M);
  },
};
